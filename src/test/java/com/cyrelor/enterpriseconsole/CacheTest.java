/*
 * Exercises the local store without a server: DatabaseProvider through the app's ContentResolver,
 * and EnterpriseConsoleDatabase through its own helper methods. alertRow fixes status and times,
 * so the rows differ only in id and text. The provider tests check the MIME types and that an item
 * URI plus any extra selection touches just the addressed row. The unknown-URI test expects the
 * provider to refuse the path. The last test round-trips an alert, a device and a user through the
 * typed getters and updaters.
 */
package com.cyrelor.enterpriseconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.cyrelor.enterpriseconsole.data.DatabaseProvider;
import com.cyrelor.enterpriseconsole.data.EnterpriseConsoleDatabase;
import com.cyrelor.enterpriseconsole.model.Alert;
import com.cyrelor.enterpriseconsole.model.Device;
import com.cyrelor.enterpriseconsole.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local cache the lists and the parser share. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	/**
	 * Fills the columns the tests read plus htmldetail and both times; status always starts as
	 * New.
	 */
	private static ContentValues alertRow(int alertId, String text) {
		ContentValues values = new ContentValues();
		values.put("alertid", alertId);
		values.put("text", text);
		values.put("status", "New");
		values.put("htmldetail", "");
		values.put("localdate", "2026-12-01 10:00:00");
		values.put("sourcedate", "2026-12-01 10:00:00");
		return values;
	}

	@Test
	public void providerResolvesItsUrisAndUpdatesAnAlertByAlertId() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The directory URI and an item URI report the dir and item MIME types of the entcon
		// subtype.
		assertEquals("vnd.android.cursor.dir/entcon", resolver.getType(DatabaseProvider.ALERTS_URI));
		assertEquals("vnd.android.cursor.item/entcon", resolver.getType(Uri.withAppendedPath(DatabaseProvider.ALERTS_URI, "1")));
		// The returned URI is kept to query this row back later.
		Uri first = resolver.insert(DatabaseProvider.ALERTS_URI, alertRow(41, "disk full"));
		resolver.insert(DatabaseProvider.ALERTS_URI, alertRow(42, "cpu high"));

		ContentValues change = new ContentValues();
		change.put("status", "Closed");
		// Segment 42 is matched to the alert with alertid 42: the checks below find that alert
		// Closed, while alert 41, read through its own URI, stays New.
		assertEquals(1, resolver.update(Uri.withAppendedPath(DatabaseProvider.ALERTS_URI, "42"), change, null, null));

		Cursor byRow = resolver.query(first, new String[] { "alertid", "status" }, null, null, null);
		assertTrue(byRow.moveToFirst());
		assertEquals(41, byRow.getInt(0));
		assertEquals("New", byRow.getString(1));
		byRow.close();
		// A plain selection on the directory URI finds the changed row by alertid.
		Cursor changed = resolver.query(DatabaseProvider.ALERTS_URI, new String[] { "status" }, "alertid=?", new String[] { "42" }, null);
		assertTrue(changed.moveToFirst());
		assertEquals("Closed", changed.getString(0));
		changed.close();
	}

	@Test
	public void providerDeletesAndUpdatesOnlyTheAddressedRow() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		resolver.insert(DatabaseProvider.ALERTS_URI, alertRow(51, "disk full"));
		resolver.insert(DatabaseProvider.ALERTS_URI, alertRow(52, "cpu high"));
		// Both alerts are New, so the selection alone would match two rows; a count of 1 shows the
		// item URI limits the delete to alert 51.
		assertEquals(1, resolver.delete(Uri.withAppendedPath(DatabaseProvider.ALERTS_URI, "51"), "status=? or status=?",
				new String[] { "New", "Closed" }));
		// Only alert 52 must remain.
		Cursor left = resolver.query(DatabaseProvider.ALERTS_URI, new String[] { "alertid" }, null, null, null);
		assertTrue(left.moveToFirst());
		assertEquals(52, left.getInt(0));
		left.close();

		ContentValues deviceRow = new ContentValues();
		deviceRow.put("guid", "{D2}");
		deviceRow.put("name", "AS400");
		// The device goes in through the helper's writable database, and the row id it returns
		// builds the item URI.
		long row = new EnterpriseConsoleDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("devices", null, deviceRow);
		Uri device = Uri.withAppendedPath(DatabaseProvider.DEVICES_URI, String.valueOf(row));
		ContentValues change = new ContentValues();
		change.put("devicehtml", "<p>page</p>");
		// A device item URI addresses that row id, and exactly one row changes.
		assertEquals(1, resolver.update(device, change, null, null));
		Cursor changed = resolver.query(device, new String[] { "devicehtml" }, null, null, null);
		assertTrue(changed.moveToFirst());
		assertEquals("<p>page</p>", changed.getString(0));
		changed.close();
	}

	@Test(expected = IllegalArgumentException.class)
	public void providerRefusesAnUnknownUri() {
		// An unmatched path must throw IllegalArgumentException, which the expected attribute
		// turns into a pass.
		RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/nothing"), null, null, null, null);
	}

	@Test
	public void databaseWritesAndReadsAlertsDevicesAndUsers() {
		EnterpriseConsoleDatabase db = new EnterpriseConsoleDatabase(RuntimeEnvironment.getApplication());
		db.getWritableDatabase().insert("alerts", null, alertRow(7, "old text"));
		// Inserted raw, then read as a model object whose setters are written back through
		// updateAlert.
		Alert alert = db.getAlert(7);
		alert.setText("new text");
		alert.setHasComments("True");
		alert.setHtmlDetail("<p>detail</p>");
		alert.setHtmlInfo("<p>info</p>");
		db.updateAlert(alert);
		assertEquals("new text", db.getAlert(7).getText());
		assertEquals("<p>info</p>", db.getAlert(7).getHtmlInfo());
		// An id with no row yields null rather than an exception.
		assertNull(db.getAlert(8));

		ContentValues deviceRow = new ContentValues();
		deviceRow.put("guid", "{D1}");
		deviceRow.put("name", "AS400");
		db.getWritableDatabase().insert("devices", null, deviceRow);
		Device device = db.getDevice("{D1}");
		device.setDescription("Production");
		db.updateDevice(device);
		assertEquals("Production", db.getDevice("{D1}").getDescription());
		// Updating must not add a row: there is still exactly one device.
		assertEquals(1, db.countDevices());

		ContentValues userRow = new ContentValues();
		userRow.put("userid", 3);
		userRow.put("username", "ADMIN");
		// Permissions are stored as 1 and 0 and come back as booleans.
		userRow.put("allowClose", 1);
		userRow.put("allowDelete", 0);
		db.getWritableDatabase().insert("users", null, userRow);
		User user = db.getUser(3);
		assertEquals("ADMIN", user.getUsername());
		assertTrue(user.isAllowClose());
		assertEquals(false, user.isAllowDelete());
	}
}
