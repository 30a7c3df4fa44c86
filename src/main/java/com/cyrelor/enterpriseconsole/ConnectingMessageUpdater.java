/*
 * Copies MainActivity.progressMessage into its progressDialog; as a posted Runnable it needs that
 * dialog already created by showDialog(0).
 */
package com.cyrelor.enterpriseconsole;

final class ConnectingMessageUpdater implements Runnable {
	final MainActivity mainActivity;

	ConnectingMessageUpdater(MainActivity mainActivity) {
	  this.mainActivity = mainActivity;
	}

	public final void run() {
		mainActivity.progressDialog.setMessage(mainActivity.progressMessage);
	}
}
