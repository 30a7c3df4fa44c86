/*
 * Lets the user type an email address or fill it in from a picked contact, then returns it to the
 * caller. doSendEmail checks the length and emailPattern; when both pass, it finishes with
 * RESULT_OK and puts the address in the "EMAIL_ADDRESS" extra of the starting intent.
 * doLaunchContactPicker starts the system contact picker, and onActivityResult puts the first
 * email of the picked contact into emailField.
 */
package com.cyrelor.enterpriseconsole;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

public class EmailActivity extends Activity {

	private static final int REQUEST_LAUNCH_CONTACT_PICKER = 1001;

	EditText emailField;
	
	/**
	 * A local part of 1 to 256 allowed characters, then "@", a domain label and one or more
	 * dot-separated labels; matches() requires the whole string to fit.
	 */
	public final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(" + "\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_email_form);

		emailField = (EditText) findViewById(R.id.email_address);
		
        // Up navigation in the action bar is turned on only from Ice Cream Sandwich onward;
        // onOptionsItemSelected finishes on home.
        final int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (sdkVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	getActionBar().setHomeButtonEnabled(true);
        	getActionBar().setDisplayHomeAsUpEnabled(true);
        }
	}

	public void doSendEmail(View v) {
		final String email = emailField.getText().toString();
		if (email.length() > 6) {
			if (emailPattern.matcher(email).matches()) {
				// The starting intent is reused as the result, so its original extras go back
				// along with the address.
				Intent response = getIntent();
				response.putExtra("EMAIL_ADDRESS", emailField.getText().toString());
				setResult(Activity.RESULT_OK, response);
				finish();
			} else {
				Toast.makeText(this, R.string.email_invalid, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.no_email_address, Toast.LENGTH_LONG).show();
		}
	}

	public void doLaunchContactPicker(View view) {
	    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	    startActivityForResult(contactPickerIntent, REQUEST_LAUNCH_CONTACT_PICKER);
	  }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case REQUEST_LAUNCH_CONTACT_PICKER:
				Cursor emailCursor = null;
				// The contact was picked. So get its email address.
				String email = "";
				try {
					// The contacts app hands back only the contact's URI, with no extras.
					Bundle bundle = data.getExtras() != null ? data.getExtras() : new Bundle();
					for(String bundleKey : bundle.keySet()){
						final String kv = bundleKey + "[" + bundle.get(bundleKey) + "]";
					}
				    
					
					Uri uri = data.getData();
					final String log = "Got a contact result: " +  uri.toString();

					// The last path segment of the picked contact URI serves as the contact id in
					// the Email.CONTACT_ID filter.
					String contactKey = uri.getLastPathSegment();

					// To query only the emails of a specific contact

					emailCursor = getContentResolver().query(Email.CONTENT_URI, null, Email.CONTACT_ID + "=?", new String[] { contactKey }, null);
					int emailIdx = emailCursor.getColumnIndex(Email.DATA);

					// let's just get the first email
					if (emailCursor.moveToFirst()) {
						email = emailCursor.getString(emailIdx);
					} else {
						Log.w("EmailActivity", "No results");
					}
				} catch (Exception e) {
					Log.e("EmailActivity", "Failed to get email data", e);
				} finally {
					if (emailCursor != null) {
						emailCursor.close();
					}
					// Runs even after a failure, so the field is set to "" and the toast shows
					// whenever no address was found.
					emailField = (EditText) findViewById(R.id.email_address);
					emailField.setText(email);
					if (email.length() == 0) {
						Toast.makeText(this, "No email found for contact.", Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		} else {
			// A cancelled picker lands here and leaves the field unchanged.
			Log.w("EmailActivity", "Warning: activity result not ok");
		}
	}

	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	     switch (item.getItemId()) {
	         case android.R.id.home:
	        	 finish();
             break;
	     }
	     return true;
	 }

}
