package com.cyrelor.enterpriseconsole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrelor.enterpriseconsole.data.DatabaseProvider;

/**
 * A broadcast receiver used by {@link DeviceListFragment} that notifies observers of the devices
 * URI of a change upon being notified.
 */
final class DeviceListReceiver extends BroadcastReceiver {	
	DeviceListReceiver(DeviceListFragment deviceFragment) { this.fragment = deviceFragment; }
	
	@Override public final void onReceive(Context context, Intent intent) {
		// Notifying the devices URI lets every cursor observing it requery. The intent is ignored,
		// and a null observer excludes no one from the notification.
		context.getContentResolver().notifyChange(DatabaseProvider.DEVICES_URI, null);
	}
	
	final DeviceListFragment fragment;
}
