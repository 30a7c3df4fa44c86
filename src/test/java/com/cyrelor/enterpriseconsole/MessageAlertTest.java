/*
 * Sends an alert out by email or SMS from its details screen and checks, through the lines the
 * test server logs, which action the server was asked to carry out. alertDetails logs in, taps the
 * CPU usage alert and waits until its HTML detail is cached before it opens the details screen;
 * pickFromAddressBook works through the server address book screen. Results from finished screens
 * are handed back by hand with receiveResult. The Contacts provider answers the local contact
 * picker test, which starts no server.
 */
package com.cyrelor.enterpriseconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelor.enterpriseconsole.data.DatabaseProvider;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Email an alert (local or server address book) and SMS it (server address book). */
@RunWith(RobolectricTestRunner.class)
public class MessageAlertTest {
	private MainActivity main;

	@After
	public void stopServer() throws Exception {
		Host.stopServer(main);
	}

	/** Logs in, taps alert 1001 in the list and opens its details screen. */
	private AlertDetailsActivity alertDetails() throws Exception {
		Host.startServer();
		main = Host.logon("admin", "secret");
		EnterpriseConsoleTabActivity tabs = Host.next(main, EnterpriseConsoleTabActivity.class);
		ListView list = ((AlertListFragment) Host.tab(tabs, 0)).getListView();
		// Every row whose text starts with CPU usage is clicked; the wait below is for alert 1001,
		// so that is the row expected to match.
		for (int i = 0; i < list.getCount(); i++) {
			Cursor c = (Cursor) list.getItemAtPosition(i);
			if (c.getString(c.getColumnIndex("text")).startsWith("CPU usage")) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
			}
		}
		// the list polls the cache every 500 ms for the answer: let that time pass once it is there
		Host.waitFor("the alert's detail", () -> {
			// Reads the app's cache directly through DatabaseProvider; an empty htmldetail means
			// the details answer has not arrived yet.
			Cursor c = tabs.getContentResolver().query(DatabaseProvider.ALERTS_URI, new String[] { "htmldetail" }, "alertid=?", new String[] { "1001" }, null);
			boolean stored = c.moveToFirst() && c.getString(0).length() > 0;
			c.close();
			return stored;
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return Host.next(tabs, AlertDetailsActivity.class);
	}

	private static View withText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The first view showing the text is taken, and if none shows it this throws.
		return found.get(0);
	}

	/** The started screen finished with its result, handed back to the screen that started it. */
	private static void returnResult(Activity from, Activity to) {
		// Checking that the screen is finishing comes first, so a screen that did not close fails
		// here instead of handing back a result.
		assertTrue(from.isFinishing());
		// The result code and data come from the finished screen's shadow and are delivered along
		// with the intent that started it.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The server address book from the details menu: picks the entry, says Yes to the question. */
	private void pickFromAddressBook(AlertDetailsActivity details, String prompt, String entry, int iconRes) throws Exception {
		IAActivity book = Host.next(details, IAActivity.class);
		assertEquals(prompt, ((TextView) book.findViewById(R.id.ia_text)).getText().toString());
		IAFragment fragment = (IAFragment) book.getSupportFragmentManager().findFragmentByTag("ia_fragment");
		ListView list = fragment.getListView();
		// The server supplies the address book; the test server lists five entries, and waiting
		// for all five keeps the loop from running before the list has filled.
		Host.waitFor("address book", () -> list.getCount() == 5);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(entry)) {
				// The row icon shows the kind of entry, so each caller passes the drawable it
				// expects, such as users for a group or calendar for a schedule.
				assertEquals(iconRes, shadowOf(((ImageView) row.findViewById(R.id.contactIcon)).getDrawable()).getCreatedFromResId());
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
			}
		}
		// Picking an entry asks for confirmation; Yes is pressed, and idling the main looper lets
		// the book screen finish before its result is passed back.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		returnResult(book, details);
	}

	@Test
	public void emailsTheAlertToATypedLocalAddressOnceItChecksOut() throws Exception {
		AlertDetailsActivity details = alertDetails();
		shadowOf(details).clickMenuItem(R.id.email_item);
		// The positive answer to the email question leads to typing an address on the local form.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		EmailActivity form = Host.next(details, EmailActivity.class);
		View send = withText(form, form.getString(R.string.send_email));

		form.emailField.setText("a@b.c");
		send.performClick();
		assertEquals(form.getString(R.string.no_email_address), Host.toast());
		form.emailField.setText("ops@example");
		send.performClick();
		assertEquals(form.getString(R.string.email_invalid), Host.toast());
		assertFalse(form.isFinishing());

		form.emailField.setText("ops@example.com");
		send.performClick();
		returnResult(form, details);
		assertEquals(form.getString(R.string.email_sending), Host.toast());
		// The server only logs the email it would send, so the test waits for that log line.
		Host.waitFor("email action", () -> Host.serverSaid("alert 1001: would send Email to ops@example.com"));
	}

	@Test
	public void picksTheLocalAddressFromAContact() throws Exception {
		// Registers Contacts under the contacts authority so that the form's email lookup is
		// answered by it.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		EmailActivity form = Robolectric.buildActivity(EmailActivity.class).setup().get();
		withText(form, form.getString(R.string.local_addressbook)).performClick();
		// The local address book button starts a pick on the contacts list.
		Intent picker = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());

		// the contacts app answers with the picked contact's URI and no extras
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, "0r7-maria/7")));
		assertEquals("maria.lopez@example.com", form.emailField.getText().toString());
		// Contact 8 has no email row, so the field is cleared and a toast says so.
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, "0r8-nomail/8")));
		assertEquals("", form.emailField.getText().toString());
		assertEquals("No email found for contact.", Host.toast());
	}

	@Test
	public void emailsTheAlertToAGroupOfTheServerAddressBook() throws Exception {
		AlertDetailsActivity details = alertDetails();
		shadowOf(details).clickMenuItem(R.id.email_item);
		// The negative answer to the email question opens the server address book.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		pickFromAddressBook(details, details.getString(R.string.select_contact_to_email), "Operators", R.drawable.users);
		assertEquals(details.getString(R.string.email_sending), Host.toast());
		Host.waitFor("email action", () -> Host.serverSaid(
				"alert 1001: would send Email to group Operators: John Smith <john.smith@example.com>, Maria Lopez <maria.lopez@example.com>"));
	}

	@Test
	public void smsesTheAlertToAScheduleOfTheServerAddressBook() throws Exception {
		AlertDetailsActivity details = alertDetails();
		shadowOf(details).clickMenuItem(R.id.ia_sms_item);
		pickFromAddressBook(details, details.getString(R.string.select_contact_to_sms), "On Call", R.drawable.calendar);
		assertEquals(details.getString(R.string.sms_sending), Host.toast());
		Host.waitFor("SMS action", () -> Host.serverSaid("alert 1001: would send SMS to schedule On Call: Maria Lopez <+15550100102>"));
	}

	/** The device's contacts: contact 7 has an email address, contact 8 none. */
	public static final class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Only an Email query selecting by contact id with argument 7 gets a row; every other
			// query, including id 8, gets an empty cursor with the same two columns.
			MatrixCursor emails = new MatrixCursor(new String[] { Email.CONTACT_ID, Email.DATA });
			if (uri.equals(Email.CONTENT_URI) && selection.equals(Email.CONTACT_ID + "=?") && args[0].equals("7")) {
				emails.addRow(new Object[] { 7, "maria.lopez@example.com" });
			}
			return emails;
		}

		/**
		 * The tests only read from this provider, so type, insert, delete and update do nothing.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
