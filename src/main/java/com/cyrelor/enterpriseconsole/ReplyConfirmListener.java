package com.cyrelor.enterpriseconsole;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;

/**
 * Sends a reply for the alert, but only when the reply text is not empty. The comment is optional.
 */
final class ReplyConfirmListener
  implements DialogInterface.OnClickListener
{
  final AlertActionClickListener parent;
  final EditText replyText;
  final EditText commentText;

  ReplyConfirmListener(AlertActionClickListener paramAlertActionClickListener, EditText paramEditText1, EditText paramEditText2)
  {
    this.parent = paramAlertActionClickListener;
    this.replyText = paramEditText1;
    this.commentText = paramEditText2;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Editable localEditable1 = this.replyText.getText();
    // Only the reply is required. A zero-length reply is never broadcast.
    if (localEditable1.length() > 0)
    {
      Editable localEditable2 = this.commentText.getText();
      Intent localIntent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
      localIntent.setPackage(this.parent.fragment.getActivity().getPackageName());
      localIntent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.replyAlert", this.parent.fragment.extra);
      localIntent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.replyAlertCommentString", localEditable2.toString());
      localIntent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.replyAlertReplyString", localEditable1.toString());
      this.parent.fragment.getActivity().getApplicationContext().sendBroadcast(localIntent);
      // The details screen closes only on the success path.
      this.parent.fragment.getActivity().finish();
      return;
    }
    // The reply dialog has already closed, so after this notice the user must open Reply again.
    new AlertDialog.Builder(this.parent.fragment.getActivity()).setTitle(R.string.enter_reply).setMessage(R.string.reply_required).setPositiveButton(17039370, null).show();
  }
}
