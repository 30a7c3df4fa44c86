/*
 * Yes-button handler of the delete confirmation. It broadcasts a delete request inside this
 * package and finishes the activity.
 */
package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;

final class DeleteAlertConfirmListener
  implements DialogInterface.OnClickListener
{
  final AlertActionClickListener parent;

  DeleteAlertConfirmListener(AlertActionClickListener parent)
  {
    this.parent = parent;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
    intent.setPackage(this.parent.fragment.getActivity().getPackageName());
    // Unlike the other actions, this passes the fragment's alertId rather than extra, under the
    // lowercase key deletealert.
    intent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.deletealert", this.parent.fragment.alertId);
    this.parent.fragment.getActivity().getApplicationContext().sendBroadcast(intent);
    this.parent.fragment.getActivity().finish();
  }
}
