/*
 * Shows the settings screen from R.xml.preferences, stored in the entcon_prefs file that
 * MainActivity and StartClickListener read.
 */
package com.cyrelor.enterpriseconsole;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager prefManager = getPreferenceManager();
		// Must come before addPreferencesFromResource, so the inflated preferences read and write
		// entcon_prefs rather than the default file.
		prefManager.setSharedPreferencesName("entcon_prefs");
		addPreferencesFromResource(R.xml.preferences);

	}

}
