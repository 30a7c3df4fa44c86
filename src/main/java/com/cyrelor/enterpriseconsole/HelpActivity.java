package com.cyrelor.enterpriseconsole;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

/**
 * Shows the help page named by the "requested_page_key" extra from the app's assets, with back
 * and close buttons.
 */
public class HelpActivity extends Activity {
	WebView webView;
	Button backButton;
	private Button closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		webView = (WebView) findViewById(R.id.webView);
		backButton = (Button) findViewById(R.id.backButton);
		closeButton = (Button) findViewById(R.id.closeButton);
		webView.setWebViewClient(new HelpWebViewClient(this));
		backButton.setOnClickListener(new HelpBackClickListener(this));
		closeButton.setOnClickListener(new HelpCloseClickListener(this));
		webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("requested_page_key"));
	}
}
