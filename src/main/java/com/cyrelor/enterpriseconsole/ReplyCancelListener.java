/*
 * Cancel handler for the reply dialog. It does nothing, so cancelling sends no reply and leaves
 * the activity open.
 */
package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;

final class ReplyCancelListener
  implements DialogInterface.OnClickListener
{
  final AlertActionClickListener parent;

  ReplyCancelListener(AlertActionClickListener parent)
  {
    this.parent = parent;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
