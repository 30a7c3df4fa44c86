/*
 * Shows one alert by reading the launching intent's data URI as a comma-separated string of
 * action, alert id, extra value and HTML, and passing each part to the fragment declared in the
 * layout.
 */
package com.cyrelor.enterpriseconsole;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;

/**
 * Extends fragment activity to display the alert
 * details to the users device. 
 * 
 *
 */
public class AlertDetailsActivity extends FragmentActivity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_detail_fragment);
		final Intent i = getIntent();
		final Uri data = i.getData();
		final String dataVal = data.toString();
		// Limit 4 keeps commas inside the HTML part: "View,12,x,<p>a,b</p>" gives "View", "12",
		// "x" and "<p>a,b</p>".
		final String[] split = dataVal.split(",", 4);
		final AlertDetailsFragment frag = (AlertDetailsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.alertview_fragment);
		// Must run before setAlertId, which builds the title from the action.
		frag.setAction(split[0]);
		frag.setAlertId(split[1]);
		frag.setExtra(split[2]);
		frag.showHtml(split[3]);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
}
