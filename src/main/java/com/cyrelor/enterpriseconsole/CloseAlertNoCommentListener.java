/*
 * No-button handler of the close-alert dialog. It broadcasts a close request for the fragment's
 * extra value within this app's package, then finishes the hosting activity.
 */
package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;

final class CloseAlertNoCommentListener
  implements DialogInterface.OnClickListener
{
  final AlertActionClickListener parent;

  CloseAlertNoCommentListener(AlertActionClickListener parent)
  {
    this.parent = parent;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
    intent.setPackage(this.parent.fragment.getActivity().getPackageName());
    intent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.closeAlert", this.parent.fragment.extra);
    // The comment extra is still sent, as an empty string, so this request carries the same two
    // extras as a close with a comment.
    intent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.closeAlertCommentString", "");
    this.parent.fragment.getActivity().getApplicationContext().sendBroadcast(intent);
    this.parent.fragment.getActivity().finish();
  }
}
