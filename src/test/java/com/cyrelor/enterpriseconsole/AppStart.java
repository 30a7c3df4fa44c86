/*
 * Runs a logon by hand. It fills the logon form from system properties, presses Start, and waits
 * until either a new screen is started or the Start button is visible again, the latter read as a
 * refusal. On success it builds the tabbed activity, waits for the alert tab's fragment, then
 * moves the pager to page 1 and waits for the device fragment's adapter. Finally it prints both
 * counts and the current tab tag.
 */
package com.cyrelor.enterpriseconsole;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host as the launcher does, logs on with -Dserver, -Duser and -Dpassword,
 * presses Start and prints the screen it reaches. Not run by the plain test command:
 * mvn -q test -Dtest=AppStart -Dserver=localhost -Duser=ADMIN -Dpassword=secret
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		MainActivity activity = Host.launch();
		// Missing properties fall back to empty strings; the server falls back to localhost.
		activity.usernameText.setText(System.getProperty("user", ""));
		activity.passwordText.setText(System.getProperty("password", ""));
		activity.serverText.setText(System.getProperty("server", "localhost"));
		activity.routeText.setText(System.getProperty("route", ""));
		activity.startButton.performClick();
		// A one-element array lets the lambda store the intent it took, since a local captured by
		// a lambda must be effectively final.
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so it is saved the moment it is
		// seen.
		Host.waitFor("a screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
				|| activity.startButton.getVisibility() == View.VISIBLE);
		// No intent means the Start button came back, and the latest toast carries the refusal
		// text.
		if (next[0] == null) {
			System.out.println("Logon screen, refused: " + Host.toast());
			return;
		}
		EnterpriseConsoleTabActivity tabs = Robolectric.buildActivity(EnterpriseConsoleTabActivity.class, next[0]).setup().get();
		// The pager's fragments are looked up by a tag built from the pager id and the page
		// position.
		String alerts = "android:switcher:" + R.id.pager + ":0";
		Host.waitFor("the alert list", () -> tabs.getSupportFragmentManager().findFragmentByTag(alerts) != null);
		ListAdapter alertList = ((AlertListFragment) tabs.getSupportFragmentManager().findFragmentByTag(alerts)).getListAdapter();
		// The device page is made by moving the pager, and its adapter can be null until the list
		// loads, hence the extra check below.
		tabs.viewPager.setCurrentItem(1);
		String devices = "android:switcher:" + R.id.pager + ":1";
		Host.waitFor("the device list", () -> tabs.getSupportFragmentManager().findFragmentByTag(devices) != null
				&& ((DeviceListFragment) tabs.getSupportFragmentManager().findFragmentByTag(devices)).getListAdapter() != null);
		ListAdapter deviceList = ((DeviceListFragment) tabs.getSupportFragmentManager().findFragmentByTag(devices)).getListAdapter();
		System.out.println("Tabbed screen (" + tabs.tabHost.getCurrentTabTag() + " tab shown): alerts list shows "
				+ alertList.getCount() + " alerts, devices list shows " + deviceList.getCount() + " devices");
		// Closes the logon socket itself, as Host.stopServer would, since this class has no
		// @After.
		activity.logonTask.socket.close();
	}
}
