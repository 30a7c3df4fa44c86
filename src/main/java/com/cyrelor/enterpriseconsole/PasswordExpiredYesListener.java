package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Accepting opens ChangePasswordActivity and passes it the password currently typed on the login
 * screen.
 */
final class PasswordExpiredYesListener
  implements DialogInterface.OnClickListener
{
  final PasswordExpiredRunnable owner;

  PasswordExpiredYesListener(PasswordExpiredRunnable paramPasswordExpiredRunnable)
  {
    this.owner = paramPasswordExpiredRunnable;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.owner.owner.activity.context, ChangePasswordActivity.class);
    localIntent.putExtra("password", this.owner.owner.activity.passwordText.getText().toString());
    // Request code 6 must match the activity's result handling.
    this.owner.owner.activity.startActivityForResult(localIntent, 6);
  }
}
