/*
 * Closes the help screen by finishing HelpActivity when the attached view is clicked.
 */
package com.cyrelor.enterpriseconsole;

import android.view.View;

final class HelpCloseClickListener implements View.OnClickListener
{
  private final HelpActivity helpActivity;

  HelpCloseClickListener(HelpActivity activity)
  {
    this.helpActivity = activity;
  }

  public final void onClick(View view)
  {
    this.helpActivity.finish();
  }
}
