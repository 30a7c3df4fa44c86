/*
 * Follows a login that the server marks as an expired password: the session asks a question, Yes
 * leads through the change form to the tabbed screen, and No ends the session with a quit. The
 * last test builds the change form on its own, passing the current password as the password extra,
 * and checks that each faulty entry keeps it open. The tests that log in keep MainActivity in
 * activity for the @After stop.
 */
package com.cyrelor.enterpriseconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A login answered 305 asks to change the password; Yes changes it and logs in, No quits. */
@RunWith(RobolectricTestRunner.class)
public class PasswordExpiredTest {
	private MainActivity activity;

	@After
	public void stopServer() throws Exception {
		Host.stopServer(activity);
	}

	/** The expired-password question, once the session has asked it. */
	private AlertDialog expiredQuestion() throws InterruptedException {
		// Matches the dialog by its title because another dialog may be the latest one while the
		// login is still running.
		String title = activity.getString(R.string.password_expired);
		Host.waitFor("expired question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void sessionEnded() throws InterruptedException {
		// The session counts as ended only when the logon task has finished and the start button
		// is visible again.
		Host.waitFor("session end", () -> activity.logonTask.getStatus() == AsyncTask.Status.FINISHED
				&& activity.startButton.getVisibility() == View.VISIBLE);
	}

	@Test
	public void yesChangesThePasswordAndTheSessionGoesOn() throws Exception {
		Host.startServer();
		activity = Host.logon("expired", "old");
		expiredQuestion().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		ChangePasswordActivity form = Host.next(activity, ChangePasswordActivity.class);
		// The current password has to match the one used at login, and the new one has to differ
		// from it and be typed the same way twice.
		form.currentPasswordText.setText("old");
		form.newPasswordText.setText("fresh");
		form.confirmPasswordText.setText("fresh");
		form.findViewById(R.id.btnChange).performClick();
		assertTrue(form.isFinishing());
		// The change form's result is delivered to the logon screen by hand, and the session goes
		// on from there.
		shadowOf(activity).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

		EnterpriseConsoleTabActivity tabs = Host.next(activity, EnterpriseConsoleTabActivity.class);
		assertEquals(8, Host.<AlertListFragment>tab(tabs, 0).getListAdapter().getCount());
		assertTrue(Host.serverSaid("login EXPIRED (new password) -> 200"));

		// log out, then the stand-in takes the new password
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back asks whether to log out, and Yes ends the session.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		sessionEnded();
		// The username field still holds the earlier entry, so only the password is changed before
		// logging in again.
		activity.passwordText.setText("fresh");
		activity.startButton.performClick();
		Host.next(activity, EnterpriseConsoleTabActivity.class);
		assertTrue(Host.serverSaid("login EXPIRED -> 200"));
	}

	@Test
	public void noSendsQuitAndTheFormComesBack() throws Exception {
		Host.startServer();
		activity = Host.logon("expired", "old");
		expiredQuestion().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		sessionEnded();
		assertTrue(Host.serverSaid("login QUIT"));
		// A quit sent after No ends like a logout, with the disconnected toast.
		assertEquals(activity.getString(R.string.disconnected), Host.toast());
	}

	@Test
	public void changeFormReportsEachFaultAndStaysOpen() {
		ChangePasswordActivity form = Robolectric.buildActivity(ChangePasswordActivity.class,
				new Intent().putExtra("password", "old")).setup().get();
		// Each row holds the current, new and confirm entries and the expected message, or null
		// where no dialog may appear.
		String[][] cases = {
				{ "wrong", "fresh", "fresh", form.getString(R.string.password_change_current_incorrect) },
				{ "old", "", "", null },
				{ "old", "old", "old", form.getString(R.string.passwords_same) },
				{ "old", "fresh", "other", form.getString(R.string.passwords_confirm_error) } };
		for (String[] c : cases) {
			// The count of shown dialogs is taken before each click so the null case can check
			// that no dialog was added.
			int shown = ShadowDialog.getShownDialogs().size();
			form.currentPasswordText.setText(c[0]);
			form.newPasswordText.setText(c[1]);
			form.confirmPasswordText.setText(c[2]);
			form.findViewById(R.id.btnChange).performClick();
			if (c[3] == null) {
				assertEquals(shown, ShadowDialog.getShownDialogs().size());
			} else {
				assertEquals(c[3], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			}
			// Every faulty entry leaves the form open.
			assertFalse(form.isFinishing());
		}
	}
}
