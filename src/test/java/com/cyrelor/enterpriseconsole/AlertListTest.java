/*
 * Checks how the alert list fragment draws the server's eight alerts and keeps up with changes
 * after logon. Rows are built through the adapter's getView, so the assertions read what the
 * binder set: icons by resource id, label texts, background colours, font colour and bold
 * typeface. The first test then has the server raise a ninth alert, and a second console
 * acknowledges it and purges another, with a wait for the list to change each time. The second
 * test sets the panel preference before logon and expects only that panel's four alerts.
 */
package com.cyrelor.enterpriseconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alert list, drawn by its binder, newest first, by panel, and live while logged in. */
@RunWith(RobolectricTestRunner.class)
public class AlertListTest {
	private MainActivity main;

	@After
	public void stopServer() throws Exception {
		Host.stopServer(main);
	}

	private AlertListFragment logOn() throws Exception {
		Host.startServer();
		main = Host.logon("admin", "secret");
		// Host.tab returns only once tab 0's adapter has at least one row, so counts read right
		// after are of a loaded list.
		return Host.tab(Host.next(main, EnterpriseConsoleTabActivity.class), 0);
	}

	/** The list row showing the alert whose text starts so, as the binder drew it. */
	private static View row(AlertListFragment list, String text) {
		ListAdapter adapter = list.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (textAt(list, i).startsWith(text)) {
				// A newly made row view, not one on screen; null when no row matches, which the
				// purge wait uses to see that a row is gone.
				return adapter.getView(i, null, list.getListView());
			}
		}
		return null;
	}

	private static String textAt(AlertListFragment list, int position) {
		Cursor c = (Cursor) list.getListAdapter().getItem(position);
		return c.getString(c.getColumnIndex("text"));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int background(View row, int id) {
		// Casting to ColorDrawable throws if the binder set anything but a plain colour as the
		// background.
		return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
	}

	private static int icon(View row, int id) {
		ImageView view = (ImageView) row.findViewById(id);
		// A hidden or gone icon gives 0, so the checks can tell "not shown" from any resource id;
		// a visible one is read back by the resource it was created from.
		return view.getVisibility() == View.VISIBLE ? shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
	}

	private static boolean bold(View row) {
		// An identity compare, which holds only if the binder sets the shared DEFAULT_BOLD
		// instance itself.
		return ((TextView) row.findViewById(R.id.AlertTextLabel)).getTypeface() == Typeface.DEFAULT_BOLD;
	}

	@Test
	public void listShowsAlertsAndFollowsTheServer() throws Exception {
		AlertListFragment list = logOn();
		// Eight alerts come from the server at logon, the newest in row 0.
		assertEquals(8, list.getListAdapter().getCount());
		assertTrue(textAt(list, 0).startsWith("High input error")); // newest first

		View critical = row(list, "CPU usage");
		assertEquals(R.drawable.critical, icon(critical, R.id.AlertTypeIcon));
		assertEquals(R.drawable.comments, icon(critical, R.id.AlertCommentIcon));
		assertEquals(0, icon(critical, R.id.InquiryIcon));
		assertEquals("OPEN", text(critical, R.id.AlertStatusLabel));
		assertEquals("WEB01", text(critical, R.id.AlertDeviceLabel));
		assertEquals(0xFF00FF00, background(critical, R.id.AlertDeviceLabel));
		assertEquals("Monitoring Agent", text(critical, R.id.AlertSourceLabel));
		assertEquals(0xFFC0DCC0, background(critical, R.id.AlertSourceLabel));
		assertFalse(bold(critical));
		View inquiry = row(list, "Record not added");
		assertEquals(R.drawable.inquiry, icon(inquiry, R.id.InquiryIcon));
		assertEquals(0, icon(inquiry, R.id.AlertCommentIcon));
		assertEquals("ACKNOWL", text(row(list, "Disk C:"), R.id.AlertStatusLabel));
		assertEquals(-20818, background(row(list, "High input"), R.id.AlertStatusLabel));
		assertEquals(-1, ((TextView) row(list, "Nightly").findViewById(R.id.AlertTextLabel)).getCurrentTextColor()); // its own font colour
		assertEquals(0xFF008000, background(row(list, "Scheduled"), R.id.AlertTextLabel)); // "$FF008000", alpha given; override type "Maintenance", not an alert type
		assertEquals(0xFF000080, ((TextView) row(list, "Scheduled").findViewById(R.id.AlertTextLabel)).getCurrentTextColor()); // "clNavy"

		// The server raises an Error alert on DB01 with this text; it must appear as a ninth row,
		// at the top.
		Host.serverCommand("alert DB01 Error Replication stopped");
		Host.waitFor("the new alert", () -> list.getListAdapter().getCount() == 9);
		assertEquals("Replication stopped", textAt(list, 0));
		assertEquals("Replication stopped", text(row(list, "Replication"), R.id.AlertTextLabel));
		assertEquals(R.drawable.error, icon(row(list, "Replication"), R.id.AlertTypeIcon));
		assertEquals(0xFFFFFF00, background(row(list, "Replication"), R.id.AlertDeviceLabel)); // DB01's clYellow
		assertTrue(bold(row(list, "Replication"))); // new since the login

		// The second console stays open across both waits and closes at the end of the block.
		try (OtherConsole other = new OtherConsole("VIEWER", "viewer")) {
			other.send("<getAlerts/>"); // its list open, the server's pushes answer its actions
			// K1009 is the alert just raised, as the wait on the Replication row shows.
			other.send("<alertAction action=\"Acknowledge\" ackBy=\"VIEWER\" ackFrom=\"desk\" ackOn=\"2025-03-10T10:00:00.000\" tzBias=\"0\">K1009</alertAction>");
			Host.waitFor("the acknowledged alert", () -> "ACKNOWL".equals(text(row(list, "Replication"), R.id.AlertStatusLabel)));
			// Purging 1003 removes the Nightly row and brings the count back to eight.
			other.send("<purgeAlerts type=\"Both\">1003</purgeAlerts>");
			Host.waitFor("the deleted alert", () -> list.getListAdapter().getCount() == 8 && row(list, "Nightly") == null);
		}
	}

	@Test
	public void panelPreferenceFiltersTheList() throws Exception {
		// Stored as the string "2" and read at logon, so it must be set before logOn.
		RuntimeEnvironment.getApplication().getSharedPreferences("entcon_prefs", 0).edit()
				.putString(RuntimeEnvironment.getApplication().getString(R.string.pref_key_panel_selection), "2").commit();
		AlertListFragment list = logOn();
		assertEquals(4, list.getListAdapter().getCount());
		// Every remaining row is checked for panel 2, not just the count.
		for (int i = 0; i < 4; i++) {
			Cursor c = (Cursor) list.getListAdapter().getItem(i);
			assertEquals(2, c.getInt(c.getColumnIndex("panel")));
		}
	}
}
