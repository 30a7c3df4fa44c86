/*
 * Covers the end of a session and the question about a high alert count. highAlertCountQuestion
 * starts the server with 300 bulk alerts and waits past the progress dialog for the question,
 * which must mention 308, the default 8 plus 300. The other tests log out with the back key or
 * stop the server under a running session, and each expects the form back with the disconnected
 * toast.
 */
package com.cyrelor.enterpriseconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The high alert count question, and logging out (or the server closing the session). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	private MainActivity activity;

	@After
	public void stopServer() throws Exception {
		Host.stopServer(activity);
	}

	private AlertDialog highAlertCountQuestion() throws Exception {
		Host.startServer("--bulk", "300");
		activity = Host.logon("admin", "secret");
		// While the login runs, the latest dialog is the progress dialog; once another dialog is
		// the latest, the question has been asked.
		Host.waitFor("the question", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(question).getMessage().toString().contains(" 308 "));
		return question;
	}

	@Test
	public void highAlertCountGoesOnWhenTheUserSaysYes() throws Exception {
		highAlertCountQuestion().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertListFragment alerts = Host.tab(Host.next(activity, EnterpriseConsoleTabActivity.class), 0);
		// After Yes all 308 alerts load, so the test waits for that count instead of asserting it
		// once.
		Host.waitFor("all alerts", () -> alerts.getListAdapter().getCount() == 308);
	}

	@Test
	public void highAlertCountQuitsWhenTheUserSaysNo() throws Exception {
		highAlertCountQuestion().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.waitFor("the form", () -> Host.serverSaid("login QUIT") && activity.startButton.getVisibility() == View.VISIBLE);
		// After No, no screen was started, so the tabbed screen never opened.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backKeyLogsOutAndBringsTheFormBack() throws Exception {
		Host.startServer();
		activity = Host.logon("admin", "secret");
		EnterpriseConsoleTabActivity tabs = Host.next(activity, EnterpriseConsoleTabActivity.class);
		// onKeyDown is called directly with a back key, which asks the user to confirm the logout.
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait holds until the server has logged the quit for ADMIN, the form is back and the
		// tabbed screen is closing.
		Host.waitFor("logged out", () -> Host.serverSaid("login QUIT ADMIN -> 301")
				&& activity.startButton.getVisibility() == View.VISIBLE && tabs.isFinishing());
		assertEquals(activity.getString(R.string.disconnected), Host.toast());
	}

	@Test
	public void serverClosingTheConnectionEndsTheSession() throws Exception {
		Host.startServer();
		activity = Host.logon("admin", "secret");
		EnterpriseConsoleTabActivity tabs = Host.next(activity, EnterpriseConsoleTabActivity.class);
		// Stopping the server while the session runs drops the app's connection.
		Host.stopServer(null);
		Host.waitFor("the form", () -> activity.startButton.getVisibility() == View.VISIBLE && tabs.isFinishing());
		assertEquals(activity.getString(R.string.disconnected), Host.toast());
	}
}
