package com.cyrelor.enterpriseconsole;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

/**
 * A click listener used by {@link ChangePasswordActivity} to validate the entered passwords and
 * return the new one.
 */
final class PasswordChangeClickListener implements View.OnClickListener {
	
	final ChangePasswordActivity activity;
	
	PasswordChangeClickListener(ChangePasswordActivity activity) { this.activity = activity; }
	
	@Override public final void onClick(View view) {
		// set blank error
		String error = null;
	
		// perform all validation checks
		if (!activity.currentPasswordText.getText().toString().equals(activity.password)) {
			// The current password is checked first, so an empty current field reports this error
			// whenever the stored password is not empty. A null stored password always fails this
			// check.
			error = activity.getApplicationContext().getString(R.string.password_change_current_incorrect);
		} else if (activity.currentPasswordText.getText().toString().equals("") || activity.newPasswordText.getText().toString().equals("") || activity.confirmPasswordText.getText().toString().equals("")) {
			// nothing is reported while a field is empty
		} else if (activity.currentPasswordText.getText().toString().equals(activity.newPasswordText.getText().toString())) {
			error = activity.getApplicationContext().getString(R.string.passwords_same);
		} else if (!activity.newPasswordText.getText().toString().equals(activity.confirmPasswordText.getText().toString())) {
			error = activity.getApplicationContext().getString(R.string.passwords_confirm_error);
		} else {
			// if no errors, pass back the new password in an intent and finish
			Intent intent = activity.getIntent();
			// The launching intent is reused as the result, so its existing extras are returned
			// together with NEW_PASSWORD.
			intent.putExtra("NEW_PASSWORD", activity.newPasswordText.getText().toString());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
		
		// show an error message if necessary
		if (error != null) {
	   	   	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	   	   	// With a null listener, OK only dismisses the dialog and leaves the activity open for
	   	   	// another attempt.
	   	   	builder.setTitle(R.string.password_error).setMessage(error).setPositiveButton(android.R.string.ok, null);
	   	   	builder.show();
	   	}
	}
}
