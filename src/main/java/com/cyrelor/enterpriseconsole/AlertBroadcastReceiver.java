/*
 * Turns broadcasts sent with MainActivity's action into calls on the activity's
 * logonTask.handleCommand, one command per intent. onReceive tests the extras for a fixed list of
 * keys in order. The first key present picks the command name, and its value, passed as text,
 * becomes the first argument. Some commands also read one or two companion extras as the later
 * arguments. The receiver keeps the activity rather than a task, so each broadcast goes to
 * whatever ConnectionTask logonTask holds at that moment.
 */
package com.cyrelor.enterpriseconsole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

// Passes the commands received by broadcast on to the logon task
final class AlertBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Used only to reach mainActivity.logonTask when a broadcast arrives; the task is looked up
	 * per call, not stored here.
	 */
	final MainActivity mainActivity;
	
	AlertBroadcastReceiver(MainActivity mainActivity) {
	  this.mainActivity = mainActivity;
	}
  
  /**
   * Keys are tested in a fixed order and only the first one found is handled, so an intent
   * carrying several command keys runs just one command. Every command except logout is skipped
   * when its key maps to null.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("com.cyrelor.enterpriseconsole.MainActivity.getalert")) {
      if (extras.get("com.cyrelor.enterpriseconsole.MainActivity.getalert") != null) {
        // The extra is converted with toString(), so a numeric alert value arrives as its decimal
        // text, for example 42 becomes "42".
        mainActivity.logonTask.handleCommand("getAlert", extras.get("com.cyrelor.enterpriseconsole.MainActivity.getalert").toString(), null, null);
      }
    }
    else if (extras.containsKey("com.cyrelor.enterpriseconsole.MainActivity.sendAlertEmail")) {
      if (extras.get("com.cyrelor.enterpriseconsole.MainActivity.sendAlertEmail") != null) {
        // The recipient address comes from the companion .emailAddress extra, which is only read
        // after the main key is found with a non-null value.
        mainActivity.logonTask.handleCommand("sendAlertEmail", extras.get("com.cyrelor.enterpriseconsole.MainActivity.sendAlertEmail").toString(), extras.get("com.cyrelor.enterpriseconsole.MainActivity.sendAlertEmail.emailAddress").toString(), null);
      }
    }
    else if (extras.containsKey("com.cyrelor.enterpriseconsole.MainActivity.sendAlertIASMS")) {
      if (extras.get("com.cyrelor.enterpriseconsole.MainActivity.sendAlertIASMS") != null) {
        // The command string sent is sendIASMS, which differs from the extra key; the contact
        // comes from the .smsContact companion extra.
        mainActivity.logonTask.handleCommand("sendIASMS", extras.get("com.cyrelor.enterpriseconsole.MainActivity.sendAlertIASMS").toString(), extras.get("com.cyrelor.enterpriseconsole.MainActivity.sendAlertIASMS.smsContact").toString(), null);
      }
    }
    else if (extras.containsKey("com.cyrelor.enterpriseconsole.MainActivity.sendAlertIAEmail")) {
      if (extras.get("com.cyrelor.enterpriseconsole.MainActivity.sendAlertIAEmail") != null) {
        // As with SMS, the command name (sendIAEmail) differs from the key, and the contact comes
        // from .emailContact.
        mainActivity.logonTask.handleCommand("sendIAEmail", extras.get("com.cyrelor.enterpriseconsole.MainActivity.sendAlertIAEmail").toString(), extras.get("com.cyrelor.enterpriseconsole.MainActivity.sendAlertIAEmail.emailContact").toString(), null);
      }
    }
    else if (extras.containsKey("com.cyrelor.enterpriseconsole.MainActivity.deletealert")) {
      if (extras.get("com.cyrelor.enterpriseconsole.MainActivity.deletealert") != null) {
        mainActivity.logonTask.handleCommand("deleteAlert", extras.get("com.cyrelor.enterpriseconsole.MainActivity.deletealert").toString(), null, null);
      }
    }
    else if (extras.containsKey("com.cyrelor.enterpriseconsole.MainActivity.addCommentAlert")) {
      if (extras.get("com.cyrelor.enterpriseconsole.MainActivity.addCommentAlert") != null) {
        // The comment text is read from addCommentString, a key that is not under the
        // addCommentAlert name.
        mainActivity.logonTask.handleCommand("addCommentAlert", extras.get("com.cyrelor.enterpriseconsole.MainActivity.addCommentAlert").toString(), extras.get("com.cyrelor.enterpriseconsole.MainActivity.addCommentString").toString(), null);
      }
    }
    else if (extras.containsKey("com.cyrelor.enterpriseconsole.MainActivity.closeAlert")) {
      if (extras.get("com.cyrelor.enterpriseconsole.MainActivity.closeAlert") != null) {
        // The closing comment comes from closeAlertCommentString.
        mainActivity.logonTask.handleCommand("closeAlert", extras.get("com.cyrelor.enterpriseconsole.MainActivity.closeAlert").toString(), extras.get("com.cyrelor.enterpriseconsole.MainActivity.closeAlertCommentString").toString(), null);
      }
    }
    else if (extras.containsKey("com.cyrelor.enterpriseconsole.MainActivity.acknowledgeAlert")) {
      if (extras.get("com.cyrelor.enterpriseconsole.MainActivity.acknowledgeAlert") != null) {
       mainActivity.logonTask.handleCommand("acknowledgeAlert", extras.get("com.cyrelor.enterpriseconsole.MainActivity.acknowledgeAlert").toString(), null, null);
      }
    }
    else if (extras.containsKey("com.cyrelor.enterpriseconsole.MainActivity.replyAlert")) {
      if (extras.get("com.cyrelor.enterpriseconsole.MainActivity.replyAlert") != null) {
        // replyAlert is the only command that fills all three arguments: alert value, comment text
        // and reply text.
        mainActivity.logonTask.handleCommand("replyAlert", extras.get("com.cyrelor.enterpriseconsole.MainActivity.replyAlert").toString(), extras.get("com.cyrelor.enterpriseconsole.MainActivity.replyAlertCommentString").toString(), extras.get("com.cyrelor.enterpriseconsole.MainActivity.replyAlertReplyString").toString());
      }
    }
    else if (extras.containsKey("com.cyrelor.enterpriseconsole.MainActivity.logout")) {
      // logout needs only the key's presence; its value is neither checked nor passed, and all
      // three arguments are null.
      mainActivity.logonTask.handleCommand("logout", null, null, null);
    }
    else if (extras.containsKey("com.cyrelor.enterpriseconsole.MainActivity.getDevice")) {
      if (extras.get("com.cyrelor.enterpriseconsole.MainActivity.getDevice") != null) {
        mainActivity.logonTask.handleCommand("getDevice", extras.get("com.cyrelor.enterpriseconsole.MainActivity.getDevice").toString(), null, null);
      }
    }
  }
}
