package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Deletes the alert after confirmation.
 */
final class DeleteAlertConfirmListener
  implements DialogInterface.OnClickListener
{
  final AlertActionClickListener parent;

  DeleteAlertConfirmListener(AlertActionClickListener paramAlertActionClickListener)
  {
    this.parent = paramAlertActionClickListener;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
    localIntent.setPackage(this.parent.fragment.getActivity().getPackageName());
    // Unlike the other actions, delete sends fragment.alertId, not fragment.extra.
    localIntent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.deletealert", this.parent.fragment.alertId);
    this.parent.fragment.getActivity().getApplicationContext().sendBroadcast(localIntent);
    this.parent.fragment.getActivity().finish();
  }
}
