/*
 * Shows one device's stored HTML in a WebView, with a title above it. The host sets the guid and
 * title, then calls loadHtml, which reads devicehtml for that guid from the devices provider.
 * onResume reloads the HTML and registers a receiver for device-HTML refresh broadcasts, and
 * onPause unregisters it.
 */
package com.cyrelor.enterpriseconsole;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrelor.enterpriseconsole.data.DatabaseProvider;

public class DeviceDetailsFragment extends Fragment {
		
			private WebView detailsView = null;
			private TextView titleView = null;
			private String deviceGuid = null;
			private String deviceHtml = null;
	
	    private final BroadcastReceiver detailsReceiver = new DeviceDetailsReceiver(this);
			    
	    public final void loadHtml() {
	    	String[] projection = new String[] { "devicehtml" };
	    	Cursor deviceCursor = getActivity().getContentResolver().query(DatabaseProvider.DEVICES_URI, projection, "guid= ?", new String[] { deviceGuid }, null);
	    	// If no row matches, deviceHtml keeps its earlier value, which may be null.
	    	if (deviceCursor.moveToFirst()) {
	    		deviceHtml = deviceCursor.getString(0);
	    	}
	    	deviceCursor.close();
	    	// Before onViewCreated there is no WebView, so the HTML is only cached here; onResume
	    	// loads it again.
	    	if(detailsView != null){
	    		detailsView.loadDataWithBaseURL(null, deviceHtml, "text/html", "UTF-8", null);
	    	}
	    }
	    
	    public final void setTitle(String name) {
	    	// onViewCreated must already have run, since titleView is null until then.
	    	titleView.setText(name);
	    }
	    
	    public final void setDeviceGuid(String guid) { 	
	    	deviceGuid = guid;
	    }
	    	   
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        return inflater.inflate(R.layout.device_detail, container, false);
	    }
	    
	    public void onPause(){
	    	super.onPause();
	    	getActivity().unregisterReceiver(detailsReceiver);
	    }

	    public void onResume(){
	    	super.onResume();
	    	Activity activity = getActivity();
		    loadHtml();
		    activity.registerReceiver(detailsReceiver, new IntentFilter(BroadcastActions.refreshDeviceHtmlAction));
		}

	    public void onViewCreated(View v, Bundle savedInstanceState) {
	    	super.onViewCreated(v, savedInstanceState);
	    	detailsView = (WebView) v.findViewById(R.id.deviceDetailsView);
	    	titleView = (TextView) v.findViewById(R.id.device_title);
	    }

}
