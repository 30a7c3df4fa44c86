/*
 * Dialog button handler that ends IAActivity with RESULT_OK, returning the chosen contact under
 * the EMAIL_CONTACT extra on the activity's own starting intent, so the caller's onActivityResult
 * receives it.
 */
package com.cyrelor.enterpriseconsole;

import android.app.Activity;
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
    Intent intent = this.activity.getIntent();
    intent.putExtra("EMAIL_CONTACT", this.activity.contact);
    this.activity.setResult(Activity.RESULT_OK, intent);
    this.activity.finish();
  }
}
