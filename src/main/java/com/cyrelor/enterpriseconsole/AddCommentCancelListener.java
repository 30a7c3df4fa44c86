/*
 * Negative-button handler for the add-comment dialog. Its click does nothing, so the dialog closes
 * without sending a comment.
 */
package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;

final class AddCommentCancelListener
  implements DialogInterface.OnClickListener
{
  final AlertActionClickListener parent;

  AddCommentCancelListener(AlertActionClickListener parent)
  {
    this.parent = parent;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
