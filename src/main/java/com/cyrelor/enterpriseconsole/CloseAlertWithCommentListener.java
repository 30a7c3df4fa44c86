package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;

/**
 * Closes the alert with the typed comment. The comment may be empty, and that is not checked.
 */
final class CloseAlertWithCommentListener
  implements DialogInterface.OnClickListener
{
  final AlertActionClickListener parent;
  final EditText commentText;

  CloseAlertWithCommentListener(AlertActionClickListener paramAlertActionClickListener, EditText paramEditText)
  {
    this.parent = paramAlertActionClickListener;
    this.commentText = paramEditText;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Editable localEditable = this.commentText.getText();
    Intent localIntent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
    localIntent.setPackage(this.parent.fragment.getActivity().getPackageName());
    localIntent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.closeAlert", this.parent.fragment.extra);
    // The same extra name as the no-comment close, so both paths look alike to the receiver.
    localIntent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.closeAlertCommentString", localEditable.toString());
    this.parent.fragment.getActivity().getApplicationContext().sendBroadcast(localIntent);
    this.parent.fragment.getActivity().finish();
  }
}
