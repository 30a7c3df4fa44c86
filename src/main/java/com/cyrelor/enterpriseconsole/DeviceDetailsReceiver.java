package com.cyrelor.enterpriseconsole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A broadcast receiver used by {@link DeviceDetailsFragment} that refreshes the fragment upon
 * being notified.
 */
final class DeviceDetailsReceiver extends BroadcastReceiver {
	
	final DeviceDetailsFragment fragment;
	
	DeviceDetailsReceiver(DeviceDetailsFragment fragment) { this.fragment = fragment; }
	
	/**
	 * The intent's contents are ignored, so every broadcast delivered here triggers a full refresh
	 * of the details.
	 */
	@Override public final void onReceive(Context context, Intent intent) {
		fragment.loadHtml();
	}
}
