package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;

/**
 * Cancel for the add-comment dialog. It does nothing, because the dialog closes itself on any
 * button.
 */
final class AddCommentCancelListener
  implements DialogInterface.OnClickListener
{
  final AlertActionClickListener parent;

  AddCommentCancelListener(AlertActionClickListener paramAlertActionClickListener)
  {
    this.parent = paramAlertActionClickListener;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
