package com.cyrelor.enterpriseconsole;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

/**
 * Runs the alert action named by fragment.action. Matching is exact and case-sensitive, and an
 * unknown action does nothing.
 */
final class AlertActionClickListener
  implements View.OnClickListener
{
  final AlertDetailsFragment fragment;

  AlertActionClickListener(AlertDetailsFragment paramAlertDetailsFragment)
  {
    this.fragment = paramAlertDetailsFragment;
  }

  public final void onClick(View paramView)
  {
    // Asks for a comment. Only the confirm listener sends anything.
    if (this.fragment.action.equals("Add Comment"))
    {
      EditText localEditText5 = new EditText(this.fragment.getActivity());
      new AlertDialog.Builder(this.fragment.getActivity()).setTitle(R.string.add_comment).setMessage(R.string.comments).setView(localEditText5).setPositiveButton(17039370, new AddCommentConfirmListener(this, localEditText5)).setNegativeButton(17039360, new AddCommentCancelListener(this)).show();
      return;
    }
    // Close asks for an optional comment. "No" still closes the alert, with an empty comment.
    if (this.fragment.action.equals("Close"))
    {
      EditText localEditText4 = new EditText(this.fragment.getActivity());
      new AlertDialog.Builder(this.fragment.getActivity()).setTitle(R.string.close_alert_question).setMessage(R.string.comments).setView(localEditText4).setPositiveButton(17039370, new CloseAlertWithCommentListener(this, localEditText4)).setNegativeButton(R.string.no, new CloseAlertNoCommentListener(this)).show();
      return;
    }
    // Reply needs a reply text and takes an optional comment. Both fields come from the inflated
    // layout.
    if (this.fragment.action.equals("Reply"))
    {
      View localView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.alert_dialog_reply_entry, null);
      EditText localEditText2 = (EditText)localView.findViewById(R.id.alert_reply_edit);
      EditText localEditText3 = (EditText)localView.findViewById(R.id.reply_comment_edit);
      new AlertDialog.Builder(this.fragment.getActivity()).setIconAttribute(android.R.attr.alertDialogIcon).setTitle(R.string.reply).setView(localView).setPositiveButton(17039370, new ReplyConfirmListener(this, localEditText2, localEditText3)).setNegativeButton(17039360, new ReplyCancelListener(this)).show();
      return;
    }
    // Acknowledge needs no confirmation: it broadcasts straight away and then closes the details
    // screen.
    if (this.fragment.action.equals("Acknowledge"))
    {
      // Every action broadcast uses this action string and is limited to this package.
      Intent localIntent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
      localIntent.setPackage(this.fragment.getActivity().getPackageName());
      localIntent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.acknowledgeAlert", this.fragment.extra);
      this.fragment.getActivity().getApplicationContext().sendBroadcast(localIntent);
      this.fragment.getActivity().finish();
      return;
    }
    // Delete is confirmed first. The null "No" listener just closes the dialog.
    if (this.fragment.action.equals("Delete"))
    {
      new AlertDialog.Builder(this.fragment.getActivity()).setIcon(17301543).setTitle(R.string.delete_alert_question).setMessage(R.string.really_delete_alert).setPositiveButton(R.string.yes, new DeleteAlertConfirmListener(this)).setNegativeButton(R.string.no, null).show();
    }
  }
}
