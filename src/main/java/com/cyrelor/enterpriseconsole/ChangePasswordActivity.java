/*
 * Shows a password-change form. onCreate reads an optional "password" extra and finds the current,
 * new and confirm fields, and the change button gets a click listener built with this activity.
 * The fields are package-visible rather than private.
 */
package com.cyrelor.enterpriseconsole;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class ChangePasswordActivity extends FragmentActivity {

	EditText currentPasswordText;
	EditText newPasswordText;
	EditText confirmPasswordText;
	String password;

	private View.OnClickListener changeClickListener = new PasswordChangeClickListener(this);
	private Button changeButton;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// Switches the window to a 32-bit RGBA pixel format once it is attached.
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_form);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			password = extras.getString("password");
		}

		currentPasswordText = (EditText) this.findViewById(R.id.current_passwordText);
		newPasswordText = (EditText) this.findViewById(R.id.new_passwordText);
		confirmPasswordText = (EditText) this.findViewById(R.id.confirm_passwordText);

		changeButton = (Button) this.findViewById(R.id.btnChange);
		changeButton.setOnClickListener(changeClickListener);
	}
}
