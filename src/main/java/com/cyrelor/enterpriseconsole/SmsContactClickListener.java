/*
 * Dialog button handler that ends IAActivity with RESULT_OK, returning the chosen contact as
 * SMS_CONTACT on the activity's own starting intent, for the caller's onActivityResult.
 */
package com.cyrelor.enterpriseconsole;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class SmsContactClickListener implements DialogInterface.OnClickListener
{
  private final IAActivity activity;

  SmsContactClickListener(IAActivity iaActivity)
  {
    this.activity = iaActivity;
  }

  public final void onClick(DialogInterface dialogInterface, int whichButton)
  {
    Intent intent = this.activity.getIntent();
    intent.putExtra("SMS_CONTACT", this.activity.contact);
    this.activity.setResult(Activity.RESULT_OK, intent);
    this.activity.finish();
  }
}
