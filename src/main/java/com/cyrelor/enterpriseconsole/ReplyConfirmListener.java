/*
 * OK handler of the reply dialog. If a reply was typed, it broadcasts the reply, the optional
 * comment and the fragment's extra within this package, then finishes the activity; otherwise it
 * shows an error dialog.
 */
package com.cyrelor.enterpriseconsole;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;

final class ReplyConfirmListener
  implements DialogInterface.OnClickListener
{
  final AlertActionClickListener parent;
  final EditText replyText;
  final EditText commentText;

  ReplyConfirmListener(AlertActionClickListener parent, EditText replyText, EditText commentText)
  {
    this.parent = parent;
    this.replyText = replyText;
    this.commentText = commentText;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    Editable reply = this.replyText.getText();
    // Only the reply is required; an empty comment is sent as an empty string.
    if (reply.length() > 0)
    {
      Editable comment = this.commentText.getText();
      Intent intent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
      intent.setPackage(this.parent.fragment.getActivity().getPackageName());
      intent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.replyAlert", this.parent.fragment.extra);
      intent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.replyAlertCommentString", comment.toString());
      intent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.replyAlertReplyString", reply.toString());
      this.parent.fragment.getActivity().getApplicationContext().sendBroadcast(intent);
      this.parent.fragment.getActivity().finish();
      return;
    }
    // The reply dialog has already closed at this point, so this message only informs; the user
    // must press the action button again to retry.
    new AlertDialog.Builder(this.parent.fragment.getActivity()).setTitle(R.string.enter_reply).setMessage(R.string.reply_required).setPositiveButton(android.R.string.ok, null).show();
  }
}
