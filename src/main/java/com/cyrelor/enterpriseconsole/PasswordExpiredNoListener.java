package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;

/**
 * Declining the password change sends a QUIT login and records the answer.
 */
final class PasswordExpiredNoListener
  implements DialogInterface.OnClickListener
{
  final PasswordExpiredRunnable owner;

  PasswordExpiredNoListener(PasswordExpiredRunnable paramPasswordExpiredRunnable)
  {
    this.owner = paramPasswordExpiredRunnable;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.owner.owner.activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?><esInterface version=\"1\"><login name=\"QUIT\"/></esInterface>\n");
    // Set after the command is sent, so other code can tell the user declined.
    this.owner.owner.activity.passwordChanged = "no";
  }
}
