package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;

/**
 * Sends the typed comment for the alert identified by fragment.extra.
 */
final class AddCommentConfirmListener
  implements DialogInterface.OnClickListener
{
  final AlertActionClickListener parent;
  final EditText commentText;

  AddCommentConfirmListener(AlertActionClickListener paramAlertActionClickListener, EditText paramEditText)
  {
    this.parent = paramAlertActionClickListener;
    this.commentText = paramEditText;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Read when the button is pressed, so the text is what was typed at that point. An empty
    // comment is still sent.
    Editable localEditable = this.commentText.getText();
    Intent localIntent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
    localIntent.setPackage(this.parent.fragment.getActivity().getPackageName());
    localIntent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.addCommentAlert", this.parent.fragment.extra);
    localIntent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.addCommentString", localEditable.toString());
    this.parent.fragment.getActivity().getApplicationContext().sendBroadcast(localIntent);
    // The details screen closes at once, so the broadcast is the only result of this action.
    this.parent.fragment.getActivity().finish();
  }
}
