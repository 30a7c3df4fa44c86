/*
 * Checks the alert detail flow against the server that Host starts, logged on as admin. In the
 * first test a second console acknowledges K1001, so the CPU usage row's status changes. Tapping
 * that row must then start AlertDetailsActivity, whose web view holds the alert, its comments, the
 * response, the detail lines and the actions. The second test lowers the read timeout preference
 * and stops the server right after the tap. The request goes unanswered, so the timeout toast
 * appears instead of a new screen.
 */
package com.cyrelor.enterpriseconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tapping an alert fetches its detail and opens it; no answer in time gives the timeout toast. */
@RunWith(RobolectricTestRunner.class)
public class AlertDetailsTest {
	private MainActivity main;

	@After
	public void stopServer() throws Exception {
		Host.stopServer(main);
	}

	/** The list's cursor at the alert whose text starts so. */
	private static Cursor alert(AlertListFragment list, String text) {
		// Walks the adapter's rows in order and returns the first whose text column begins with
		// the prefix; callers read position and columns from it at once.
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			Cursor c = (Cursor) list.getListAdapter().getItem(i);
			if (c.getString(c.getColumnIndex("text")).startsWith(text)) {
				return c;
			}
		}
		// Failing here rather than returning null puts the missing prefix in the test report.
		throw new AssertionError("no alert " + text);
	}

	private static String status(AlertListFragment list, String text) {
		Cursor c = alert(list, text);
		return c.getString(c.getColumnIndex("status"));
	}

	private static void tap(AlertListFragment list, String text) {
		// The position comes from the matched cursor, so the tap lands on that row wherever the
		// list has placed it.
		int i = alert(list, text).getPosition();
		ListView view = list.getListView();
		// performItemClick needs a view, a position and an id; a row view made fresh by the
		// adapter serves as the view, since the list may not have laid out its rows yet.
		view.performItemClick(list.getListAdapter().getView(i, null, view), i, list.getListAdapter().getItemId(i));
	}

	@Test
	public void tappedAlertOpensItsDetail() throws Exception {
		Host.startServer();
		main = Host.logon("admin", "secret");
		EnterpriseConsoleTabActivity tabs = Host.next(main, EnterpriseConsoleTabActivity.class);
		AlertListFragment list = Host.tab(tabs, 0);
		// A second logon as VIEWER opens its list with getAlerts and then acknowledges K1001;
		// try-with-resources closes it before the wait, so the status change seen below comes from
		// the server, not from this console.
		try (OtherConsole other = new OtherConsole("VIEWER", "viewer")) {
			other.send("<getAlerts/>");
			other.send("<alertAction action=\"Acknowledge\" ackBy=\"VIEWER\" ackFrom=\"Desk phone\" ackOn=\"2025-03-10T10:00:00.000\" tzBias=\"0\">K1001</alertAction>");
		}
		// Host.waitFor idles the main looper and retries every 40 ms for up to 15 s until the CPU
		// usage row reads ACKNOWLEDGED.
		Host.waitFor("the acknowledgement", () -> "ACKNOWLEDGED".equals(status(list, "CPU usage")));

		tap(list, "CPU usage");
		// Each round moves the app clock on 100 ms, so posts the app has delayed can run before
		// the started intent is looked for.
		Host.waitFor("the details screen", Duration.ofMillis(100), () -> shadowOf(tabs).peekNextStartedActivity() != null);
		// peekNextStartedActivity left the intent queued; getNextStartedActivity now takes it off.
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		assertEquals(AlertDetailsActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric does not run a started activity on its own; building it from the same intent
		// gives it the extras the list put in.
		AlertDetailsActivity details = Robolectric.buildActivity(AlertDetailsActivity.class, intent).setup().get();

		assertEquals("View - Alert 1001", ((TextView) details.findViewById(R.id.alert_action_title)).getText().toString());
		// GONE rather than INVISIBLE: the action button takes no layout space on this view-only
		// screen.
		assertEquals(View.GONE, details.findViewById(R.id.do_alert_action).getVisibility());
		// The shadow keeps the data string of the last loadDataWithBaseURL call, which the checks
		// below search.
		String html = shadowOf((WebView) details.findViewById(R.id.alertView)).getLastLoadDataWithBaseURL().data;
		// the alert, its comments, the response, its detail lines and its actions
		for (String part : new String[] { "CPU usage above 95", "Looking at the app pool now.",
				"Load balancer has taken WEB01 out of rotation.", "Desk phone", "w3wp.exe (PID 4412)", "Email to Operators" }) {
			assertTrue(part + " in " + html, html.contains(part));
		}
		// The dialog the app shows while waiting must be closed once the detail is on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void serverGoneBeforeAnsweringGivesTheTimeoutToast() throws Exception {
		// Stored as the string "10" before logon, so the app reads it when it starts; the clock
		// steps below count on it being seconds.
		RuntimeEnvironment.getApplication().getSharedPreferences("entcon_prefs", 0).edit()
				.putString(RuntimeEnvironment.getApplication().getString(R.string.pref_key_text_read_timeout), "10").commit();
		Host.startServer();
		main = Host.logon("admin", "secret");
		EnterpriseConsoleTabActivity tabs = Host.next(main, EnterpriseConsoleTabActivity.class);
		AlertListFragment list = Host.tab(tabs, 0);

		tap(list, "CPU usage");
		// With null, Host closes no client socket and only stops the server, so the app has to
		// notice the loss on its own connection.
		Host.stopServer(null); // the server goes away before it answers

		// The disconnected toast shows the session has seen the loss before the clock is moved on.
		Host.waitFor("the session to end", () -> main.getString(R.string.disconnected).equals(Host.toast()));
		// a read timeout of 10 s: the app waits about as long for the detail
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// At the 10 s mark the wait has not yet run out: the dialog is still up and no timeout
		// toast has been shown.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowToast.showedToast(main.getString(R.string.connection_timeout_error)));
		// Two more seconds pass the deadline whatever real time went by between the tap and the
		// first idle; then the toast shows, the dialog closes and no details screen was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(main.getString(R.string.connection_timeout_error), Host.toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(tabs).getNextStartedActivity());
	}
}
