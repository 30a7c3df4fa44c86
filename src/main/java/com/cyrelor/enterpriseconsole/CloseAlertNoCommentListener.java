package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Closes the alert without a comment.
 */
final class CloseAlertNoCommentListener
  implements DialogInterface.OnClickListener
{
  final AlertActionClickListener parent;

  CloseAlertNoCommentListener(AlertActionClickListener paramAlertActionClickListener)
  {
    this.parent = paramAlertActionClickListener;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
    localIntent.setPackage(this.parent.fragment.getActivity().getPackageName());
    localIntent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.closeAlert", this.parent.fragment.extra);
    // An empty comment is sent rather than leaving the extra out, so the close broadcast always
    // has the same shape as one with a comment.
    localIntent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.closeAlertCommentString", new String(""));
    this.parent.fragment.getActivity().getApplicationContext().sendBroadcast(localIntent);
    // The details screen closes straight after broadcasting.
    this.parent.fragment.getActivity().finish();
  }
}
