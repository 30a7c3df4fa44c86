/*
 * Dialog button handler that opens IAActivity with the extra type set to email, for a result with
 * request code 4, so the selection returns to the fragment's onActivityResult.
 */
package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;

final class IaAddressBookListener implements DialogInterface.OnClickListener
{
  private final AlertDetailsFragment fragment;

  IaAddressBookListener(AlertDetailsFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onClick(DialogInterface dialogInterface, int i)
  {
    Intent intent = new Intent();
    intent.setClass(this.fragment.getActivity(), IAActivity.class);
    intent.putExtra("type", "email");
    this.fragment.startActivityForResult(intent, 4);
  }
}
