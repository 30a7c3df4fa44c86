/*
 * Positive-button handler for the add-comment dialog. It reads the typed text and broadcasts it
 * with the fragment's extra value as an add-comment request, then finishes the hosting activity.
 */
package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;

final class AddCommentConfirmListener
  implements DialogInterface.OnClickListener
{
  final AlertActionClickListener parent;
  final EditText commentText;

  AddCommentConfirmListener(AlertActionClickListener parent, EditText commentText)
  {
    this.parent = parent;
    this.commentText = commentText;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    Editable comment = this.commentText.getText();
    Intent intent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
    // The broadcast is limited to this app's package, so only its own receivers get the comment.
    intent.setPackage(this.parent.fragment.getActivity().getPackageName());
    intent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.addCommentAlert", this.parent.fragment.extra);
    intent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.addCommentString", comment.toString());
    this.parent.fragment.getActivity().getApplicationContext().sendBroadcast(intent);
    // The activity is finished right after the send, so the detail screen closes as soon as OK is
    // pressed.
    this.parent.fragment.getActivity().finish();
  }
}
