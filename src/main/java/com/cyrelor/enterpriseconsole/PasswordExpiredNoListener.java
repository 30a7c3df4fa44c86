/*
 * No-button handler of the expired-password prompt. It sends the QUIT login message over the
 * connection, then records passwordChanged as "no" on the activity.
 */
package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;

final class PasswordExpiredNoListener
  implements DialogInterface.OnClickListener
{
  final PasswordExpiredRunnable prompt;

  PasswordExpiredNoListener(PasswordExpiredRunnable prompt)
  {
    this.prompt = prompt;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.prompt.logonTask.activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?><esInterface version=\"1\"><login name=\"QUIT\"/></esInterface>\n");
    this.prompt.logonTask.activity.passwordChanged = "no";
  }
}
