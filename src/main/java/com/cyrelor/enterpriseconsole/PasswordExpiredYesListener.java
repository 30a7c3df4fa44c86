/*
 * Yes-button handler of the expired-password prompt. It starts ChangePasswordActivity from the
 * login activity with request code 6.
 */
package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;

final class PasswordExpiredYesListener
  implements DialogInterface.OnClickListener
{
  final PasswordExpiredRunnable prompt;

  PasswordExpiredYesListener(PasswordExpiredRunnable prompt)
  {
    this.prompt = prompt;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent();
    intent.setClass(this.prompt.logonTask.activity.context, ChangePasswordActivity.class);
    // The current text of the password field is passed as the "password" extra, so the change
    // screen receives what the user entered at login.
    intent.putExtra("password", this.prompt.logonTask.activity.passwordText.getText().toString());
    this.prompt.logonTask.activity.startActivityForResult(intent, 6);
  }
}
