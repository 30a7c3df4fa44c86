/*
 * Drives the alert list's long-press menu end to end under Robolectric. logOn calls Host to start
 * the server, log on and open the first tab's AlertListFragment. longPress and choose open the
 * menu and the AlertDetailsActivity it starts, act and press answer that screen's dialogs, and
 * Host.waitFor polls until the list or the server log shows the result. Every helper reads main,
 * tabs and list, so each test must call logOn first.
 */
package com.cyrelor.enterpriseconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The long-press actions on an alert, as the user's rights allow, reaching the server and the list. */
@RunWith(RobolectricTestRunner.class)
public class AlertActionsTest {
	private MainActivity main;
	private EnterpriseConsoleTabActivity tabs;
	private AlertListFragment list;

	@After
	public void stopServer() throws Exception {
		Host.stopServer(main);
	}

	private void logOn(String user, String password) throws Exception {
		Host.startServer();
		main = Host.logon(user, password);
		tabs = Host.next(main, EnterpriseConsoleTabActivity.class);
		list = Host.tab(tabs, 0);
	}

	/**
	 * Scans the adapter's cursor rows in order and returns the index of the first whose text
	 * column starts with the prefix, or -1 if none matches.
	 */
	private int position(String text) {
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			Cursor c = (Cursor) list.getListAdapter().getItem(i);
			if (c.getString(c.getColumnIndex("text")).startsWith(text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Builds a fresh row view from the adapter on each call, so status and commented read the
	 * current data without waiting for the ListView to redraw.
	 */
	private View row(String text) {
		return list.getListAdapter().getView(position(text), null, list.getListView());
	}

	private String status(String text) {
		return ((TextView) row(text).findViewById(R.id.AlertStatusLabel)).getText().toString();
	}

	private boolean commented(String text) {
		return row(text).findViewById(R.id.AlertCommentIcon).getVisibility() == View.VISIBLE;
	}

	/** Long-presses the alert's row; returns the context menu dialog. */
	private AlertDialog longPress(String text) {
		ListView view = list.getListView();
		// A ListView has no child views until it is measured and laid out; the 4000-pixel height
		// gives rows room to be created, so getChildAt can find them.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 4000);
		int i = position(text);
		// Children are indexed from the first visible row, so a row at position 5 with 2 rows
		// scrolled off is child 3.
		assertTrue(view.showContextMenuForChild(view.getChildAt(i - view.getFirstVisiblePosition())));
		// Runs pending main-thread work so the context menu dialog exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static List<String> items(AlertDialog menu) {
		List<String> items = new ArrayList<>();
		ListAdapter adapter = menu.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i).toString());
		}
		return items;
	}

	/** Picks the item from the alert's menu and waits for the details screen that carries the action out. */
	private AlertDetailsActivity choose(String text, String item) throws Exception {
		AlertDialog menu = longPress(text);
		// The item is clicked at its index in the menu, found by label, so the test does not
		// depend on fixed menu positions.
		shadowOf(menu).clickOnItem(items(menu).indexOf(item));
		// Polls every 100 ms until the tab activity has started another activity, then builds
		// AlertDetailsActivity from that intent through setup.
		Host.waitFor("the details of " + text, Duration.ofMillis(100), () -> shadowOf(tabs).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(AlertDetailsActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
	}

	/** Presses the details screen's action button; returns the dialog it asks with. */
	private static AlertDialog act(AlertDetailsActivity details) {
		details.findViewById(R.id.do_alert_action).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String s(int id) {
		return main.getString(id);
	}

	private void typeAndPress(AlertDialog dialog, int field, String text, int button) {
		// A field of 0 means the dialog's view is itself the EditText; any other value is the id
		// of an EditText inside it.
		View view = shadowOf(dialog).getView();
		((EditText) (field == 0 ? view : view.findViewById(field))).setText(text);
		press(dialog, button);
	}

	@Test
	public void eachActionReachesTheServerAndTheList() throws Exception {
		logOn("admin", "secret");
		// The admin sees all five actions in this order; the viewer test below sees only three.
		assertEquals(Arrays.asList(s(R.string.view_details), s(R.string.add_comment), s(R.string.close_alert),
				s(R.string.acknowledge_alert), s(R.string.delete_alert)), items(longPress("CPU usage")));

		act(choose("CPU usage", s(R.string.acknowledge_alert)));
		Host.waitFor("acknowledged", () -> "ACKNOWL".equals(status("CPU usage")));

		// The comment carries < and " characters; success needs both the server's log line for
		// this alert and the row's comment icon.
		typeAndPress(act(choose("Nightly", s(R.string.add_comment))), 0, "Backup rerun at 10:00 <\"ok\">", DialogInterface.BUTTON_POSITIVE);
		Host.waitFor("commented", () -> Host.serverSaid("Comment K1003 by ADMIN") && commented("Nightly"));

		typeAndPress(act(choose("Interface Gi0/1", s(R.string.close_alert))), 0, "Cable replaced", DialogInterface.BUTTON_POSITIVE);
		press(act(choose("High input", s(R.string.close_alert))), DialogInterface.BUTTON_NEGATIVE); // closed without a comment
		Host.waitFor("closed", () -> "CLOSED".equals(status("Interface Gi0/1")) && "CLOSED".equals(status("High input")));
		// Only the close that carried a comment shows the comment icon.
		assertTrue(commented("Interface Gi0/1"));
		assertFalse(commented("High input"));

		// a reply is required: an empty one is refused and nothing goes out
		AlertDetailsActivity details = choose("Record not added", s(R.string.reply));
		typeAndPress(act(details), R.id.alert_reply_edit, "", DialogInterface.BUTTON_POSITIVE);
		// The refusal appears as a new dialog with the reply_required message, and the details
		// screen stays open.
		assertEquals(s(R.string.reply_required), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(details.isFinishing());
		typeAndPress(act(details), R.id.alert_reply_edit, "C", DialogInterface.BUTTON_POSITIVE);
		Host.waitFor("replied", () -> "CLOSED".equals(status("Record not added")));
		// Counts occurrences by splitting the log on the marker: one reply gives two pieces, so
		// length - 1 is 1, showing the refused empty reply sent nothing.
		assertEquals(1, Host.serverLog.toString().split("Reply K1005 by ADMIN").length - 1);

		// delete is confirmed: No keeps the alert
		details = choose("Scheduled maintenance", s(R.string.delete_alert));
		press(act(details), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(details.isFinishing());
		press(act(details), DialogInterface.BUTTON_POSITIVE);
		// Done when the list has 7 rows and no row starts with the deleted text.
		Host.waitFor("deleted", () -> list.getListAdapter().getCount() == 7 && position("Scheduled maintenance") < 0);
	}

	@Test
	public void rightsGateTheMenu() throws Exception {
		// A viewer's menu lacks close, delete and reply, even on an alert whose menu offers reply
		// to the admin.
		logOn("viewer", "viewer");
		assertEquals(Arrays.asList(s(R.string.view_details), s(R.string.add_comment), s(R.string.acknowledge_alert)),
				items(longPress("Record not added")));
	}
}
