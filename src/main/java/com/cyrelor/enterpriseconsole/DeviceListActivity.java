/*
 * Hosts a DeviceListFragment as the activity's entire content view.
 */
package com.cyrelor.enterpriseconsole;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class DeviceListActivity extends FragmentActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        FragmentManager fragMgr = getSupportFragmentManager();
		Fragment content = fragMgr.findFragmentById(android.R.id.content);

		// After the activity is recreated, the fragment manager restores the existing fragment, so
		// a new one is added only on first creation.
		if (content == null) {
			content = new DeviceListFragment();
			fragMgr.beginTransaction().add(android.R.id.content, content).commit();
		}
	}
}
