/*
 * Handler for the no button of the LoginScreen dialog: sends a QUIT login request, as one
 * newline-terminated XML line, through the activity's current logonTask.
 */
package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;

final class QuitClickListener implements DialogInterface.OnClickListener {
	final LoginScreen dialogRunnable;
	
	QuitClickListener(LoginScreen dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialogRunnable.logonTask.activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?><esInterface version=\"1\"><login name=\"QUIT\"/></esInterface>\n");
	}
}
