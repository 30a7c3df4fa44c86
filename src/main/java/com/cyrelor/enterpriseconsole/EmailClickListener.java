package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens EmailActivity from the alert details.
 */
final class EmailClickListener
  implements DialogInterface.OnClickListener
{
  final AlertDetailsFragment fragment;

  EmailClickListener(AlertDetailsFragment paramAlertDetailsFragment)
  {
    this.fragment = paramAlertDetailsFragment;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.fragment.getActivity(), EmailActivity.class);
    // Started through the fragment, so request code 3 comes back to the fragment's result handler.
    this.fragment.startActivityForResult(localIntent, 3);
  }
}
