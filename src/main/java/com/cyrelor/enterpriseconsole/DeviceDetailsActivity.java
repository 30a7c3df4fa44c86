package com.cyrelor.enterpriseconsole;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class DeviceDetailsActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_detail_fragment);
		// The data URI carries "guid,title". Splitting with limit 2 keeps any later commas in the
		// title. Data without a comma yields a single part, and parts[1] then throws.
		String data = getIntent().getData().toString();
		String[] parts = data.split(",", 2);
		// The fragment is declared in the layout, so its views exist once setContentView returns.
		DeviceDetailsFragment deviceFragment = (DeviceDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.deviceview_fragment);
		deviceFragment.setTitle(parts[1]);
		deviceFragment.setDeviceGuid(parts[0]);
		deviceFragment.loadHtml();
	}

}
