package com.cyrelor.enterpriseconsole;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty view; the pager shows the fragments.
 */
final class TabContentFactory implements TabHost.TabContentFactory {
	private final Context context;

	TabContentFactory(Context context) {
		this.context = context;
	}

	@Override
	public final View createTabContent(String tag) {
		return new View(this.context);
	}
}
