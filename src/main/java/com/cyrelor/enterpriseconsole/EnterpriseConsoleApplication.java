/*
 * Creates one EnterpriseConsoleDatabase when the application starts and exposes it through the
 * public database field.
 */
package com.cyrelor.enterpriseconsole;

import android.app.Application;

import com.cyrelor.enterpriseconsole.data.EnterpriseConsoleDatabase;

public class EnterpriseConsoleApplication extends Application {

	public EnterpriseConsoleDatabase database;

	@Override
	public void onCreate() {
		super.onCreate();

		this.database = new EnterpriseConsoleDatabase(this);
	}
}
