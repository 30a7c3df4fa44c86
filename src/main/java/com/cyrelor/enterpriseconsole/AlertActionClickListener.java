/*
 * Click handler for the alert detail action button that branches on the fragment's action string.
 * Add Comment, Close and Reply open dialogs whose listeners send the request later, Acknowledge
 * sends at once, and Delete asks for confirmation first. Every send is a broadcast limited to this
 * package, followed by finishing the activity; an action that matches none of the five strings
 * does nothing.
 */
package com.cyrelor.enterpriseconsole;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

final class AlertActionClickListener
  implements View.OnClickListener
{
  final AlertDetailsFragment fragment;

  AlertActionClickListener(AlertDetailsFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onClick(View view)
  {
    // The comparison is exact and case-sensitive. The EditText is handed to the confirm listener,
    // which reads it only when OK is pressed.
    if (this.fragment.action.equals("Add Comment"))
    {
      EditText commentEdit = new EditText(this.fragment.getActivity());
      new AlertDialog.Builder(this.fragment.getActivity()).setTitle(R.string.add_comment).setMessage(R.string.comments).setView(commentEdit).setPositiveButton(android.R.string.ok, new AddCommentConfirmListener(this, commentEdit)).setNegativeButton(android.R.string.cancel, new AddCommentCancelListener(this)).show();
      return;
    }
    if (this.fragment.action.equals("Close"))
    {
      // Here the negative button is labelled No, and it still closes the alert, only with an empty
      // comment.
      EditText commentEdit = new EditText(this.fragment.getActivity());
      new AlertDialog.Builder(this.fragment.getActivity()).setTitle(R.string.close_alert_question).setMessage(R.string.comments).setView(commentEdit).setPositiveButton(android.R.string.ok, new CloseAlertWithCommentListener(this, commentEdit)).setNegativeButton(R.string.no, new CloseAlertNoCommentListener(this)).show();
      return;
    }
    if (this.fragment.action.equals("Reply"))
    {
      // Reply inflates a layout that holds both a reply field and a comment field;
      // ReplyConfirmListener rejects an empty reply.
      View replyView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.alert_dialog_reply_entry, null);
      EditText replyEdit = (EditText)replyView.findViewById(R.id.alert_reply_edit);
      EditText commentEdit = (EditText)replyView.findViewById(R.id.reply_comment_edit);
      new AlertDialog.Builder(this.fragment.getActivity()).setIconAttribute(android.R.attr.alertDialogIcon).setTitle(R.string.reply).setView(replyView).setPositiveButton(android.R.string.ok, new ReplyConfirmListener(this, replyEdit, commentEdit)).setNegativeButton(android.R.string.cancel, new ReplyCancelListener(this)).show();
      return;
    }
    if (this.fragment.action.equals("Acknowledge"))
    {
      Intent intent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
      intent.setPackage(this.fragment.getActivity().getPackageName());
      intent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.acknowledgeAlert", this.fragment.extra);
      this.fragment.getActivity().getApplicationContext().sendBroadcast(intent);
      this.fragment.getActivity().finish();
      return;
    }
    if (this.fragment.action.equals("Delete"))
    {
      // Delete has a null No listener, so that button only dismisses the dialog.
      new AlertDialog.Builder(this.fragment.getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.delete_alert_question).setMessage(R.string.really_delete_alert).setPositiveButton(R.string.yes, new DeleteAlertConfirmListener(this)).setNegativeButton(R.string.no, null).show();
    }
  }
}
