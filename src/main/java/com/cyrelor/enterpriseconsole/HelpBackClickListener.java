/*
 * Steps the help WebView back one page; HelpWebViewClient disables this button whenever there is
 * no history to return to.
 */
package com.cyrelor.enterpriseconsole;

import android.view.View;

final class HelpBackClickListener implements View.OnClickListener
{
  private final HelpActivity helpActivity;

  HelpBackClickListener(HelpActivity activity)
  {
    this.helpActivity = activity;
  }

  public final void onClick(View view)
  {
      this.helpActivity.webView.goBack();
  }
}
