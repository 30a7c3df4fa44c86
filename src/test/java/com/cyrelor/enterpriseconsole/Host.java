package com.cyrelor.enterpriseconsole;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app as a user does: the server stand-in in stubs/ on port 15000, MainActivity from the
 * launcher, the logon form filled and Start pressed.
 */
final class Host {
	private static Object server;
	private static PrintStream console;
	static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

	private Host() {
	}

	static void startServer(String... args) throws Exception {
		if (console == null) {
			console = System.out;
			System.setOut(new PrintStream(new TeeStream(console, serverLog), true));
		}
		serverLog.reset();
		server = Class.forName("MonitorServer").getMethod("start", String[].class).invoke(null, (Object) args);
	}

	static void serverCommand(String line) throws Exception {
		server.getClass().getMethod("command", String.class).invoke(server, line);
	}

	static void stopServer(MainActivity activity) throws Exception {
		if (activity != null && activity.logonTask != null && activity.logonTask.socket != null) {
			activity.logonTask.socket.close();
		}
		if (server != null) {
			server.getClass().getMethod("stop").invoke(server);
			server = null;
		}
	}

	/** Lets the main looper run until the condition holds, as the user waits for the screen. */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		waitFor(what, Duration.ZERO, condition);
	}

	/** The same, moving the app's clock on by step each round, for its delayed posts (the polls). */
	static void waitFor(String what, Duration step, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (true) {
			looper.idleFor(step);
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(40);
		}
	}

	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static MainActivity logon(String user, String password) {
		MainActivity activity = launch();
		activity.usernameText.setText(user);
		activity.passwordText.setText(password);
		activity.serverText.setText("localhost");
		activity.routeText.setText("");
		activity.startButton.performClick();
		return activity;
	}

	/** The next screen the activity started, once it has started one of that class. */
	static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		final Intent[] started = new Intent[1];
		waitFor(type.getSimpleName(), () -> {
			Intent intent = shadowOf(from).getNextStartedActivity();
			while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
				intent = shadowOf(from).getNextStartedActivity();
			}
			started[0] = intent;
			return intent != null;
		});
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** The tab's fragment, once the pager has made it and its list has loaded. */
	static <T extends android.support.v4.app.ListFragment> T tab(EnterpriseConsoleTabActivity tabs, int position) throws InterruptedException {
		String tag = "android:switcher:" + R.id.pager + ":" + position;
		waitFor("tab " + position, () -> tabs.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& ((android.support.v4.app.ListFragment) tabs.getSupportFragmentManager().findFragmentByTag(tag)).getListAdapter() != null
				&& ((android.support.v4.app.ListFragment) tabs.getSupportFragmentManager().findFragmentByTag(tag)).getListAdapter().getCount() > 0);
		@SuppressWarnings("unchecked")
		T fragment = (T) tabs.getSupportFragmentManager().findFragmentByTag(tag);
		return fragment;
	}

	static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	static boolean serverSaid(String text) {
		return serverLog.toString().contains(text);
	}

	private static final class TeeStream extends java.io.OutputStream {
		private final PrintStream first;
		private final ByteArrayOutputStream second;

		TeeStream(PrintStream first, ByteArrayOutputStream second) {
			this.first = first;
			this.second = second;
		}

		@Override
		public synchronized void write(int b) {
			first.write(b);
			second.write(b);
		}
	}
}
