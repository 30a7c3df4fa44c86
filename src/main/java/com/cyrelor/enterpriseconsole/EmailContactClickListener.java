package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;

final class EmailContactClickListener implements DialogInterface.OnClickListener
{
  private final IAActivity activity;

  EmailContactClickListener(IAActivity iaActivity)
  {
    this.activity = iaActivity;
  }

  public final void onClick(DialogInterface dialogInterface, int whichButton)
  {
    Intent localIntent = this.activity.getIntent();
    localIntent.putExtra("EMAIL_CONTACT", this.activity.contact);
    this.activity.setResult(-1, localIntent);
    this.activity.finish();
  }
}
