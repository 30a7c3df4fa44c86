/*
 * Asks the user to pick a contact for either an SMS or an email, chosen by the "type" extra of the
 * starting intent. onCreate sets the prompt text from that type. onContactSelected stores the
 * picked contact and shows a confirmation dialog whose Yes button runs SmsContactClickListener or
 * EmailContactClickListener with this activity.
 */
package com.cyrelor.enterpriseconsole;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.TextView;

public class IAActivity extends FragmentActivity implements OnContactSelectedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_ia_fragment);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			type = extras.getString("type");
		}
		TextView text = (TextView) findViewById(R.id.ia_text);
		// Only exactly "sms" selects the SMS prompt; any other value gets the email prompt.
		if (type.equals("sms")) {
			text.setText(getString(R.string.select_contact_to_sms));
		} else {
			text.setText(getString(R.string.select_contact_to_email));
		}

        final int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (sdkVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	getActionBar().setHomeButtonEnabled(true);
        	getActionBar().setDisplayHomeAsUpEnabled(true);
        }
	}

	/**
	 * Set in onContactSelected before the dialog appears, so it already holds the contact when Yes
	 * is pressed.
	 */
	String contact;

	private String type;

	public final void onContactSelected(String contactString) {
		contact = contactString;
		// Any type that contains "sms" gets the SMS dialog; everything else gets the email dialog.
		if (type.contains("sms")) {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.send_sms).setMessage(getApplicationContext().getString(R.string.send_sms_to) + " " + contactString)
					.setPositiveButton(R.string.yes, new SmsContactClickListener(this)).setNegativeButton(R.string.no, null).show();
		} else {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.send_email).setMessage(getApplicationContext().getString(R.string.send_email_to) + " " + contactString)
					.setPositiveButton(R.string.yes, new EmailContactClickListener(this)).setNegativeButton(R.string.no, null).show();
		}

	}

	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	     switch (item.getItemId()) {
	         case android.R.id.home:
	        	 finish();
             break;
	     }
	     // Returns true for every item, whether handled or not.
	     return true;
	 }
	 
}
