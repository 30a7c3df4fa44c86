package com.cyrelor.enterpriseconsole;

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
    Intent localIntent = this.activity.getIntent();
    localIntent.putExtra("SMS_CONTACT", this.activity.contact);
    this.activity.setResult(-1, localIntent);
    this.activity.finish();
  }
}
