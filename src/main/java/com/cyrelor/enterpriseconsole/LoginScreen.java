/*
 * Runnable that shows a yes/no alert dialog stating the logon task's pendingAlertCount between two
 * string resources. Yes is handled by GetAlertTypesClickListener, and no by QuitClickListener,
 * which sends QUIT. It builds and shows a dialog, so it must run on the UI thread.
 */
package com.cyrelor.enterpriseconsole;

import android.app.AlertDialog;

final class LoginScreen implements Runnable {
	final ConnectionTask logonTask;
	
	LoginScreen(ConnectionTask logonTask) {
		this.logonTask = logonTask;
	}
	
	@Override
  public final void run() {
    new AlertDialog.Builder(this.logonTask.activity.context)
         .setIcon(android.R.drawable.ic_dialog_alert)
         .setTitle(R.string.high_alert_count)
         .setMessage(this.logonTask.activity.getApplicationContext().getString(R.string.high_alert_count_start) + " "  + this.logonTask.pendingAlertCount + " " + this.logonTask.activity.getApplicationContext().getString(R.string.high_alert_count_end))
         .setPositiveButton(R.string.yes, new GetAlertTypesClickListener(this))
         .setNegativeButton(R.string.no, new QuitClickListener(this))
         .show();
  }
}
