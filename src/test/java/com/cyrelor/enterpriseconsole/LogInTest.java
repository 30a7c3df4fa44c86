/*
 * Drives the logon form end to end through Robolectric against a server that each test starts with
 * Host: a good login reaches the tabbed screen, and each refused or failed login must show its own
 * toast and give the form back. Every test keeps the launched screen in activity so the @After
 * method can hand it to Host.stopServer.
 */
package com.cyrelor.enterpriseconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in, and each refusal reaching the user with the form back. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {
	private MainActivity activity;

	@After
	public void stopServer() throws Exception {
		Host.stopServer(activity);
	}

	/**
	 * Waits for two things at once, the expected toast text and a visible start button, because a
	 * refusal both reports its message and brings the form back.
	 */
	private void refused(String message) throws InterruptedException {
		Host.waitFor("refusal", () -> message.equals(Host.toast()) && activity.startButton.getVisibility() == View.VISIBLE);
	}

	@Test
	public void logsInToTheTabbedScreenAndRemembersTheForm() throws Exception {
		Host.startServer();
		activity = Host.logon("admin", "secret");
		EnterpriseConsoleTabActivity tabs = Host.next(activity, EnterpriseConsoleTabActivity.class);
		AlertListFragment alerts = Host.tab(tabs, 0);
		// The server's default data gives eight alerts in the first tab.
		assertEquals(8, alerts.getListAdapter().getCount());
		// The start button stays hidden while the session runs.
		assertEquals(View.INVISIBLE, activity.startButton.getVisibility());

		// A fresh launch with default preferences refills the username and server from the last
		// login but leaves the password empty.
		MainActivity again = Host.launch();
		assertEquals("admin", again.usernameText.getText().toString());
		assertEquals("localhost", again.serverText.getText().toString());
		assertEquals("", again.passwordText.getText().toString());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Host.startServer();
		activity = Host.logon("admin", "guess");
		refused(activity.getString(R.string.password_incorrect));
	}

	@Test
	public void userWithASessionElsewhereIsRefused() throws Exception {
		Host.startServer();
		// OtherConsole logs the same user in first over its own socket, and try-with-resources
		// holds that session open only while the app's login is refused.
		try (OtherConsole other = new OtherConsole("ADMIN", "secret")) {
			activity = Host.logon("admin", "secret");
			refused(activity.getString(R.string.user_in_use));
		}
	}

	@Test
	public void stoppedServerServiceIsReported() throws Exception {
		Host.startServer("--service-down");
		activity = Host.logon("admin", "secret");
		refused(activity.getString(R.string.the_enterprise_server_service_is_not_running));
	}

	@Test
	public void otherLoginAnswerIsAnUnknownIssue() throws Exception {
		Host.startServer();
		// The server answers guest with neither success nor a known refusal, so the generic error
		// message is shown.
		activity = Host.logon("guest", "guest");
		refused(activity.getString(R.string.error_logging_in));
	}

	@Test
	public void unreachableServersAreReported() throws Exception {
		activity = Host.launch();
		activity.usernameText.setText("admin");
		activity.serverText.setText("no-such-host.invalid");
		activity.startButton.performClick();
		// An unresolvable host is reported with the host name appended after a space.
		refused(activity.getString(R.string.unable_to_resolve_host) + " no-such-host.invalid");

		// a route is dialled instead of the server: here it answers nobody
		activity.routeText.setText("localhost");
		activity.startButton.performClick();
		// No server was started in this test, so nothing accepts the connection on localhost.
		refused(activity.getString(R.string.unable_to_connect));
	}
}
