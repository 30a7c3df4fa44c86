/*
 * Reaches the Preferences and Help screens through the options menus of the logon screen and both
 * list tabs, and checks that values set in Preferences are the ones login and the lists then use.
 * The helpers pick menu items, tap preference rows and type into text preferences as a user would,
 * waiting through Host for each screen or dialog to settle. Tests that log in keep the logon
 * screen in activity so @After can stop the server.
 */
package com.cyrelor.enterpriseconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.os.Looper;
import android.view.Window;
import android.widget.ListAdapter;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

import com.cyrelor.enterpriseconsole.data.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Preferences and Help, opened from the menus of the logon screen and both lists. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	private MainActivity activity;

	@After
	public void stopServer() throws Exception {
		Host.stopServer(activity);
	}

	/** Opens the options menu as the window does and picks the item; returns the screen it starts. */
	private static <T extends Activity> T pick(Activity from, int item, Class<T> screen) throws InterruptedException {
		// onCreatePanelMenu inflates the screen's items into the RoboMenu, and onMenuItemSelected
		// then runs the same handler a real tap on that item would.
		RoboMenu menu = new RoboMenu(from);
		from.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		from.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(item));
		return Host.next(from, screen);
	}

	/** Taps the preference's row in the preference list. */
	private static Preference tap(PreferencesActivity prefs, int key) {
		// The preference is looked up by its key string and then matched by identity against the
		// adapter's rows, so the click uses the row's current position; if no row matches, nothing
		// is clicked but the preference is still returned.
		Preference preference = prefs.findPreference(prefs.getString(key));
		ListAdapter rows = prefs.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == preference) {
				prefs.getListView().performItemClick(null, i, rows.getItemId(i));
			}
		}
		return preference;
	}

	private static void type(PreferencesActivity prefs, int key, String value) throws InterruptedException {
		((EditTextPreference) tap(prefs, key)).getEditText().setText(value);
		// Tapping an EditTextPreference opens its dialog; OK stores the typed text, and waiting
		// until the dialog has closed lets that save finish before the next tap.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor("dialog closed", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void helpOpensAtTheIndexPageGoesBackAndCloses() throws Exception {
		Host.startServer();
		HelpActivity help = pick(Host.launch(), R.id.menuhelp, HelpActivity.class);
		ShadowWebView page = shadowOf(help.webView);
		String index = "file:///android_asset/index.html";
		assertEquals(index, page.getLastLoadedUrl());
		try (InputStream in = help.getAssets().open("index.html")) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<a href=\"#devices\">"));
		}
		// onPageFinished is called by hand so the screen refreshes its back button, and with no
		// history back stays disabled.
		page.getWebViewClient().onPageFinished(help.webView, index);
		assertFalse(help.backButton.isEnabled());

		// following the contents link to Devices gives the page history: back goes back
		page.pushEntryToHistory(index);
		page.pushEntryToHistory(index + "#devices");
		page.getWebViewClient().onPageFinished(help.webView, index + "#devices");
		assertTrue(help.backButton.isEnabled());
		help.backButton.performClick();
		// One goBack call leaves only the index page in the history, so the view cannot go back
		// any further.
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(help.webView.canGoBack());
		help.findViewById(R.id.closeButton).performClick();
		assertTrue(help.isFinishing());

		// Help must also open at the index page from the menu of each tab.
		activity = Host.logon("admin", "secret");
		EnterpriseConsoleTabActivity tabs = Host.next(activity, EnterpriseConsoleTabActivity.class);
		Host.tab(tabs, 0);
		assertEquals(index, shadowOf(pick(tabs, R.id.menuhelp, HelpActivity.class).webView).getLastLoadedUrl());
		Host.tab(tabs, 1);
		// Moves the pager to the second tab so the menu is opened from the devices list.
		tabs.viewPager.setCurrentItem(1);
		assertEquals(index, shadowOf(pick(tabs, R.id.menuhelp, HelpActivity.class).webView).getLastLoadedUrl());
	}

	@Test
	public void whatIsSetInPreferencesIsWhatLoginAndTheListsRead() throws Exception {
		Host.startServer();
		PreferencesActivity prefs = pick(Host.launch(), R.id.preferences, PreferencesActivity.class);
		Host.waitFor("preference list", () -> prefs.getListView().getAdapter() != null);
		// Each tap toggles a check box: username saving goes off and password saving goes on,
		// which the relaunch at the end checks.
		tap(prefs, R.string.pref_key_flag_save_username);
		tap(prefs, R.string.pref_key_flag_save_password);
		type(prefs, R.string.pref_key_text_connection_timeout, ""); // no number: the default
		type(prefs, R.string.pref_key_text_read_timeout, "15");
		tap(prefs, R.string.pref_key_panel_selection);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the choice dialog is on screen
		// Item 2 of the panel choice list restricts the alerts to panel 2, so the first tab then
		// shows 4 of the 8 alerts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // it closes on the next frame

		activity = Host.logon("admin", "secret");
		EnterpriseConsoleTabActivity tabs = Host.next(activity, EnterpriseConsoleTabActivity.class);
		AlertListFragment alerts = Host.tab(tabs, 0);
		assertEquals(4, alerts.getListAdapter().getCount()); // panel 2 only
		assertEquals(30, alerts.maxPollCount); // read timeout 15 s, polled every 500 ms
		// The devices tab reads the same read timeout, 15 s at 500 ms per poll, giving 30 polls.
		assertEquals(30, Host.<DeviceListFragment>tab(tabs, 1).maxPollCount);
		SharedPreferences saved = activity.getSharedPreferences("entcon_prefs", 0);
		// The connection timeout that was left empty has been stored as the default 30.
		assertEquals("30", saved.getString(activity.getString(R.string.pref_key_text_connection_timeout), null));
		// With the stored read timeout cleared, getReadTimeout falls back to 30, the same default
		// the empty connection timeout received.
		saved.edit().putString(activity.getString(R.string.pref_key_text_read_timeout), "").commit();
		assertEquals(30, AppPreferences.getReadTimeout(activity));

		// Because the flags were flipped, the relaunched form leaves the username empty and fills
		// in the saved password; the server name is kept either way.
		MainActivity again = Host.launch();
		assertEquals("", again.usernameText.getText().toString());
		assertEquals("secret", again.passwordText.getText().toString());
		assertEquals("localhost", again.serverText.getText().toString());
	}
}
