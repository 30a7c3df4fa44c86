/*
 * Dialog button handler that opens EmailActivity from the details fragment with request code 3, so
 * the result returns to that fragment's onActivityResult.
 */
package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;

final class EmailClickListener
  implements DialogInterface.OnClickListener
{
  final AlertDetailsFragment fragment;

  EmailClickListener(AlertDetailsFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent();
    intent.setClass(this.fragment.getActivity(), EmailActivity.class);
    this.fragment.startActivityForResult(intent, 3);
  }
}
