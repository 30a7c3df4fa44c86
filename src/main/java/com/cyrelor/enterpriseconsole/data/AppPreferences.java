/*
 * Reads and writes string settings in the private "entcon_prefs" preferences file, with every key
 * name taken from a string resource. Each setter stores one value and commits it at once. The two
 * getters first create or repair a missing or out-of-range value and then return it, so a read can
 * also write.
 */
package com.cyrelor.enterpriseconsole.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrelor.enterpriseconsole.R;

/**
 * @brief Utility to access preferences
 *
 */
public final class AppPreferences {
	public static void setUsername(Context context, String username) {
		final String PREF_NAME = "entcon_prefs";
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE).edit();

		editor.putString(context.getString(R.string.pref_key_text_username),
				username);
		// commit() writes synchronously on the calling thread and returns a success flag that is
		// not checked here.
		editor.commit();
	}

	public static void setPassword(Context context, String password) {
		final String PREF_NAME = "entcon_prefs";
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE).edit();

		editor.putString(context.getString(R.string.pref_key_text_password),
				password);
		editor.commit();
	}
	
	public static void setServer(Context context, String server) {
		final String PREF_NAME = "entcon_prefs";
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE).edit();

		editor.putString(context.getString(R.string.pref_key_text_server),
				server);
		editor.commit();
	}
	
	public static void setRoute(Context context, String route) {
		final String PREF_NAME = "entcon_prefs";
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE).edit();

		editor.putString(context.getString(R.string.pref_key_text_route),
				route);
		editor.commit();
	}
	
	public static String getPanelSelection(Context context) {
		final String PREF_NAME = "entcon_prefs";
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

		// If no selection was ever stored, "*" is written first, so the read below returns "*"
		// rather than the null fallback.
		if (!prefs.contains(context.getString(R.string.pref_key_panel_selection))) {
			SharedPreferences.Editor editor = context.getSharedPreferences(
					PREF_NAME, Context.MODE_PRIVATE).edit();
			
			editor.putString(context.getString(R.string.pref_key_panel_selection),
					"*");
			editor.commit();
		}
		
		return prefs.getString(
				context.getString(R.string.pref_key_panel_selection), null);
	}

	public static int getReadTimeout(Context context) {
		final String PREF_NAME = "entcon_prefs";
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// If parsing fails, 0 stays here; it falls outside 10..60 and so triggers the reset below.
		int timeout = 0;
		try {
			timeout = Integer.parseInt(prefs.getString(
					context.getString(R.string.pref_key_text_read_timeout), "30"));
		} catch (NumberFormatException e) {
			// not a number: set the default back below
		}
		// Only 10 to 60 inclusive is kept. For example, a stored "5" or "abc" is replaced by "30"
		// and 30 is returned, while "45" is returned unchanged.
		if (timeout < 10 || timeout > 60) {
			// set the default back and return it
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(context.getString(R.string.pref_key_text_read_timeout), "30");
			editor.commit();
			timeout = 30;
		}
			
		return timeout;
	}
}
