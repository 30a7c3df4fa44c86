/*
 * Opens two screens directly by explicit intent after a logon through Host, and checks what each
 * one loads. Each test calls open(), which starts the server, logs in, waits for the tab screen
 * and then builds the requested activity. The @After hook stops the server with the MainActivity
 * that open() stored. The two-pane test taps the first alert and waits until its detail is stored
 * in the content provider. It then lets the list's polling run and checks the detail pane and the
 * back-key logout question.
 */
package com.cyrelor.enterpriseconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelor.enterpriseconsole.data.DatabaseProvider;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The two-pane alerts screen and the stand-alone device list, opened by explicit intents. */
@RunWith(RobolectricTestRunner.class)
public class StandAloneScreensTest {
	/**
	 * Set by open() and read by stopServer(), so it stays null if a test fails before the logon
	 * returns.
	 */
	private MainActivity activity;

	@After
	public void stopServer() throws Exception {
		Host.stopServer(activity);
	}

	/** Logs in so that the session and the cache exist, then opens the screen by an explicit intent. */
	private <T extends Activity> T open(Class<T> screen) throws Exception {
		Host.startServer();
		activity = Host.logon("admin", "secret");
		// The tab screen must be reached before the explicit intent, because that is the point at
		// which the logon counts as complete.
		Host.next(activity, EnterpriseConsoleTabActivity.class);
		Intent intent = new Intent(activity, screen);
		// Robolectric builds an activity from its class alone, so this assert is the only check
		// that the manifest declares the screen.
		assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));
		// setup() drives the activity through create, start and resume, so its fragments exist
		// once this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Presses the back key and answers the question it asks. */
	private static void backKey(Activity screen, int answer) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Takes the most recent dialog, which is the one the back key has just opened.
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.really_logout), shadowOf(question).getMessage().toString());
		// answer is a DialogInterface button constant. BUTTON_NEGATIVE keeps the screen open and
		// BUTTON_POSITIVE closes it, as the two-pane test checks.
		question.getButton(answer).performClick();
		// Runs the work the click posted to the main looper, so that isFinishing() reflects the
		// answer.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void twoPaneScreenShowsTheTappedAlertBesideTheListAndAsksBeforeClosing() throws Exception {
		EnterpriseConsoleFragmentActivity screen = open(EnterpriseConsoleFragmentActivity.class);
		AlertListFragment alerts = (AlertListFragment) screen.getSupportFragmentManager().findFragmentByTag("alert_list_fragment");
		// Eight is the number of alerts the test expects the server to list at logon.
		Host.waitFor("alert list", () -> alerts.getListAdapter() != null && alerts.getListAdapter().getCount() == 8);
		ListView list = alerts.getListView();
		// The adapter's items are Cursor rows, so the alert text is read here and later compared
		// with the page the detail pane loads.
		Cursor row = (Cursor) list.getAdapter().getItem(0);
		String text = row.getString(row.getColumnIndexOrThrow("text"));
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));

		AlertDetailsFragment pane = (AlertDetailsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.alertview_fragment);
		TextView title = (TextView) pane.getView().findViewById(R.id.alert_action_title);
		// the list polls the cache every 500 ms for the answer: let that time pass once it is there
		Host.waitFor("the alert's detail", () -> {
			// Reads the provider directly. The wait ends once the row for the fragment's alertId
			// has a non-empty htmldetail.
			Cursor c = screen.getContentResolver().query(DatabaseProvider.ALERTS_URI, new String[] { "htmldetail" }, "alertid=?", new String[] { alerts.alertId }, null);
			boolean stored = c.moveToFirst() && c.getString(0).length() > 0;
			c.close();
			return stored;
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("View - Alert " + alerts.alertId, title.getText().toString());
		WebView page = (WebView) pane.getView().findViewById(R.id.alertView);
		// The detail pane shows the HTML it loaded, and that HTML must contain the text of the
		// tapped row.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(text));
		assertEquals(null, shadowOf(screen).getNextStartedActivity()); // no separate details screen

		backKey(screen, DialogInterface.BUTTON_NEGATIVE);
		// The negative answer leaves the screen running.
		assertFalse(screen.isFinishing());
		backKey(screen, DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void deviceListOpensOnItsOwn() throws Exception {
		DeviceListActivity screen = open(DeviceListActivity.class);
		// The fragment is found under android.R.id.content, so the activity places it directly as
		// its content view.
		DeviceListFragment devices = (DeviceListFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Five is the number of devices the test expects in the list.
		Host.waitFor("device list", () -> devices.getListAdapter() != null && devices.getListAdapter().getCount() == 5);
	}
}
