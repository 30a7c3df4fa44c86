/*
 * OK-button handler of the close-alert dialog. It sends the typed comment with a close request,
 * then ends the activity; this matches the no-comment path but carries real text.
 */
package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;

final class CloseAlertWithCommentListener
  implements DialogInterface.OnClickListener
{
  final AlertActionClickListener parent;
  final EditText commentText;

  CloseAlertWithCommentListener(AlertActionClickListener parent, EditText commentText)
  {
    this.parent = parent;
    this.commentText = commentText;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // The text is read at click time, not when the dialog was built, so it holds whatever was
    // typed. An empty box sends an empty string.
    Editable comment = this.commentText.getText();
    Intent intent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
    intent.setPackage(this.parent.fragment.getActivity().getPackageName());
    intent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.closeAlert", this.parent.fragment.extra);
    intent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.closeAlertCommentString", comment.toString());
    this.parent.fragment.getActivity().getApplicationContext().sendBroadcast(intent);
    this.parent.fragment.getActivity().finish();
  }
}
