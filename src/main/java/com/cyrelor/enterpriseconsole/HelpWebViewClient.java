/*
 * After each help page finishes loading, copies the page title into the activity title and enables
 * the back button only when the WebView has history to go back to.
 */
package com.cyrelor.enterpriseconsole;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpWebViewClient extends WebViewClient
{
  private final HelpActivity helpActivity;

  HelpWebViewClient(HelpActivity activity)
  {
    this.helpActivity = activity;
  }

  public final void onPageFinished(WebView webView, String url)
  {
    this.helpActivity.setTitle(webView.getTitle());
    this.helpActivity.backButton.setEnabled(webView.canGoBack());
  }
}
