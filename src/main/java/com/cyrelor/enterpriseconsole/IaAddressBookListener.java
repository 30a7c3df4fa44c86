package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;

final class IaAddressBookListener implements DialogInterface.OnClickListener
{
  private final AlertDetailsFragment fragment;

  IaAddressBookListener(AlertDetailsFragment paramAlertDetailsFragment)
  {
    this.fragment = paramAlertDetailsFragment;
  }

  public final void onClick(DialogInterface dialogInterface, int i)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.fragment.getActivity(), IAActivity.class);
    localIntent.putExtra("type", "email");
    this.fragment.startActivityForResult(localIntent, 4);
  }
}
