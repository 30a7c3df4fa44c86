/*
 * Runnable that shows the expired-password dialog with the activity context held by the connection
 * task. Yes opens the password change screen through PasswordExpiredYesListener, and No sends a
 * QUIT login through PasswordExpiredNoListener.
 */
package com.cyrelor.enterpriseconsole;

import android.app.AlertDialog;

final class PasswordExpiredRunnable
  implements Runnable
{
  final ConnectionTask logonTask;

  PasswordExpiredRunnable(ConnectionTask logonTask)
  {
    this.logonTask = logonTask;
  }

  public final void run()
  {
    new AlertDialog.Builder(this.logonTask.activity.context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.password_expired).setMessage(R.string.password_expired_long).setPositiveButton(R.string.yes, new PasswordExpiredYesListener(this)).setNegativeButton(R.string.no, new PasswordExpiredNoListener(this)).show();
  }
}
