package com.cyrelor.enterpriseconsole;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.cyrelor.enterpriseconsole.data.DatabaseProvider;

/**
 * A polling task used to periodically check for updated device details when switching devices
 * in the {@link DeviceListFragment}. This task only checks that the required info is available
 * before showing the full view.
 */
final class DeviceDetailsPollTask implements Runnable {	
	
	final DeviceListFragment fragment;
    
    DeviceDetailsPollTask(DeviceListFragment deviceListFragment) {
    	this.fragment = deviceListFragment;
    }
	
	@Override public final void run() {
	
		// check if update has timed out and, if so, return appropriate error message
		if (fragment.pollCount++ > fragment.maxPollCount) {
			fragment.progressDialog.dismiss();
			Toast toast = Toast.makeText(fragment.getActivity().getApplicationContext(), 
					fragment.getString(R.string.connection_timeout_error), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();

		} else {
			// poll database for device details
			String[] projection = new String[]{"devicehtml"};
			Cursor deviceDetailsCursor = fragment.getActivity().getContentResolver().query(Uri.withAppendedPath(DatabaseProvider.DEVICES_URI, String.valueOf(fragment.selectedDeviceId)), projection, null, null, null);
    		// if details are available, dismiss dialog and load full view
			if (deviceDetailsCursor.moveToFirst()) {        		
				// Polling continues while the row is missing or its devicehtml is still null.
				if (deviceDetailsCursor.getString(0) != null) {
					fragment.progressDialog.dismiss();
					// load detail view for the selected device
	    	    	DeviceDetailsFragment deviceDetailsFragment = (DeviceDetailsFragment) fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.deviceview_fragment);
					// isInLayout is true only when the details fragment was inflated from this
					// activity's layout.
					if (deviceDetailsFragment != null && deviceDetailsFragment.isInLayout()) {
						// if the details fragment is in this layout, update it directly
	        			deviceDetailsFragment.setTitle(fragment.deviceName);
	        			deviceDetailsFragment.setDeviceGuid(fragment.deviceGuid);
	        			deviceDetailsFragment.loadHtml();
	        		} else {
	        			// otherwise, start a new activity for the device details
	            		Intent intent = new Intent(fragment.getActivity(), DeviceDetailsActivity.class);
	            		// The device's guid and name are packed into the data URI as one string,
	            		// separated by a comma, the name last.
	            		intent.setData(Uri.parse(fragment.deviceGuid + "," + fragment.deviceName));
	            		fragment.startActivity(intent);
	        		}
			    // keep waiting if details are not valid
	        	} else {
	        		// Retries after 500 ms through the fragment's handler, reposting the task
	        		// stored on the fragment.
	        		fragment.handler.postDelayed(fragment.detailsPoller, 500);
	        	}
    		} else {
    			fragment.handler.postDelayed(fragment.detailsPoller, 500);
    		}
			deviceDetailsCursor.close();
		}
	}
}
