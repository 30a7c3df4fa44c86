/*
 * Handles the Start button: it saves or blanks the username, password, server and route according
 * to three save flags in entcon_prefs, then starts the connection. Each flag gets a default the
 * first time it is missing: username and server are saved, password is not. The flag is then read
 * to decide between storing the field text and storing an empty string. Last, it shows progress
 * dialog 0, hides Start and runs a new ConnectionTask stored in mainActivity.logonTask.
 */
package com.cyrelor.enterpriseconsole;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.cyrelor.enterpriseconsole.data.AppPreferences;

final class StartClickListener implements View.OnClickListener
{
  final MainActivity mainActivity;

  StartClickListener(MainActivity mainActivity)
  {
    this.mainActivity = mainActivity;
  }

  public final void onClick(View view) {
	SharedPreferences settings = mainActivity.getSharedPreferences("entcon_prefs", Context.MODE_PRIVATE);
	
	// First use only: the username flag defaults to true. commit writes synchronously to the same
	// cached preferences, so the getBoolean below sees it.
	if (!settings.contains(mainActivity.getString(R.string.pref_key_flag_save_username))) {
		SharedPreferences.Editor sharedPreferencesEditor = mainActivity.getSharedPreferences("entcon_prefs", Context.MODE_PRIVATE).edit();
		sharedPreferencesEditor.putBoolean(mainActivity.getString(R.string.pref_key_flag_save_username), true); 
		sharedPreferencesEditor.commit();
	}
	if (settings.getBoolean(mainActivity.getString(R.string.pref_key_flag_save_username), false)) {
		AppPreferences.setUsername(mainActivity, mainActivity.usernameText.getText().toString());
	} else {
		AppPreferences.setUsername(mainActivity, "");
	}
	
	settings = mainActivity.getSharedPreferences("entcon_prefs", Context.MODE_PRIVATE);
	
	if (!settings.contains(mainActivity.getString(R.string.pref_key_flag_save_password))) {
		SharedPreferences.Editor sharedPreferencesEditor = mainActivity.getSharedPreferences("entcon_prefs", Context.MODE_PRIVATE).edit();
		// Password saving defaults to off, so a first login stores an empty password unless the
		// user enables the flag.
		sharedPreferencesEditor.putBoolean(mainActivity.getString(R.string.pref_key_flag_save_password), false); 
		sharedPreferencesEditor.commit();
	}
	if (settings.getBoolean(mainActivity.getString(R.string.pref_key_flag_save_password), false)) {
		AppPreferences.setPassword(mainActivity, mainActivity.passwordText.getText().toString());
	} else {
		AppPreferences.setPassword(mainActivity, "");
	}
	
	settings = mainActivity.getSharedPreferences("entcon_prefs", Context.MODE_PRIVATE);
	
	if (!settings.contains(mainActivity.getString(R.string.pref_key_flag_save_server))) {
		SharedPreferences.Editor sharedPreferencesEditor = mainActivity.getSharedPreferences("entcon_prefs", Context.MODE_PRIVATE).edit();
		sharedPreferencesEditor.putBoolean(mainActivity.getString(R.string.pref_key_flag_save_server), true); 
		sharedPreferencesEditor.commit();
	}
	// The server flag also governs the route, so both are kept or both are blanked.
	if (settings.getBoolean(mainActivity.getString(R.string.pref_key_flag_save_server), false)) {
		AppPreferences.setServer(mainActivity, mainActivity.serverText.getText().toString());
		AppPreferences.setRoute(mainActivity, mainActivity.routeText.getText().toString());
	} else {
		AppPreferences.setServer(mainActivity, "");
		AppPreferences.setRoute(mainActivity, "");
	}
	// Show connecting dialog
	mainActivity.showDialog(0);
	// showDialog(0) above creates mainActivity.progressDialog through onCreateDialog, which
	// ConnectingMessageUpdater dereferences, so the dialog exists before the task starts.
	mainActivity.progressMessage = mainActivity.getString(R.string.connecting);
	// Hiding Start keeps a second click from launching another task while this one runs.
	mainActivity.startButton.setVisibility(View.INVISIBLE);
    // Replaces any earlier task in logonTask, which AlertBroadcastReceiver and onDestroy read.
    mainActivity.logonTask = new ConnectionTask(mainActivity);
	mainActivity.logonTask.execute(new Void[0]);
  }
}
