/*
 * Checks the device details screen reached from the device tab. viewDetails long-presses a row and
 * picks the view-details item from its menu. details then waits until the device's page HTML is in
 * the provider's devices table, and idles 500 ms so the list's poll can start
 * DeviceDetailsActivity. The tests cover the page text with its system information, a reload of
 * the open page when details are asked for again, a device name with a comma, and
 * SysInfoXmlHandler parsing a record directly, with codes of 0 and an IPL date it cannot parse.
 */
package com.cyrelor.enterpriseconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelor.enterpriseconsole.data.DatabaseProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** A device's details page, with its system information, reloaded when the server sends it again. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsTest {
	private MainActivity main;

	@After
	public void stopServer() throws Exception {
		Host.stopServer(main);
	}

	/** Long-presses the device's row and picks View device details from its menu. */
	private static void viewDetails(ListView list, String device) throws InterruptedException {
		// A one-element array so the lambda can hand back the row it found.
		View[] row = new View[1];
		// the list lays out its rows on the next frames
		Host.waitFor("the row of " + device, Duration.ofMillis(20), () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (((TextView) list.getChildAt(i).findViewById(R.id.DeviceNameLabel)).getText().toString().equals(device)) {
					// There is no break, so with several matching rows the last one wins.
					row[0] = list.getChildAt(i);
				}
			}
			return row[0] != null;
		});
		// performLongClick returns true only if a handler consumed it, so this proves the row has
		// a long-press handler.
		assertTrue(row[0].performLongClick());
		// The menu is taken to be the newest dialog, an AlertDialog with a list.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			// Items are matched by their shown text, so their order in the menu does not matter;
			// the index serves as both position and id.
			if (items.getItemAtPosition(i).toString().equals(list.getContext().getString(R.string.view_device_details))) {
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
			}
		}
	}

	/** Views the device's details and waits, as the list does, for its page to come in. */
	private static DeviceDetailsActivity details(EnterpriseConsoleTabActivity tabs, ListView list, String device, String guid) throws InterruptedException {
		viewDetails(list, device);
		// the list polls the cache every 500 ms for the page: let that time pass once it is there
		Host.waitFor("the device page", () -> {
			// Each round queries the cache for this guid's devicehtml and closes the cursor; a row
			// whose page is still null counts as not arrived.
			Cursor c = tabs.getContentResolver().query(DatabaseProvider.DEVICES_URI, new String[] { "devicehtml" }, "guid=?", new String[] { guid }, null);
			boolean stored = c.moveToFirst() && c.getString(0) != null;
			c.close();
			return stored;
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Host.next discards started intents of other classes until the details screen's intent
		// shows up.
		return Host.next(tabs, DeviceDetailsActivity.class);
	}

	@Test
	public void showsTheDevicePageWithSystemInformationAndReloadsIt() throws Exception {
		Host.startServer();
		main = Host.logon("admin", "secret");
		EnterpriseConsoleTabActivity tabs = Host.next(main, EnterpriseConsoleTabActivity.class);
		// Tab 1 is the device list; Host.tab has waited for its rows.
		ListView list = ((DeviceListFragment) Host.tab(tabs, 1)).getListView();

		DeviceDetailsActivity details = details(tabs, list, "PROD400", "D-PROD400");
		assertEquals("PROD400", ((TextView) details.findViewById(R.id.device_title)).getText().toString());
		ShadowWebView page = shadowOf((WebView) details.findViewById(R.id.deviceDetailsView));
		// Kept so a later load can be told apart by identity.
		ShadowWebView.LoadDataWithBaseURL shown = page.getLastLoadDataWithBaseURL();
		assertTrue(shown.data.contains("Data centre 2, cage 7"));
		// Each system-information value must be in the page, and it is also the failure message.
		for (String sysinfo : new String[] { "10A1B2C", "V7R4M0", "65536 MB", "PTF0412" }) {
			assertTrue(sysinfo, shown.data.contains(sysinfo));
		}

		// asked again, the server's answer (refreshDeviceHTML) reloads the open page
		viewDetails(list, "PROD400");
		// A new load makes the shadow's last-load record a different object; an identical reload
		// still passes this check.
		Host.waitFor("the page reloaded", () -> page.getLastLoadDataWithBaseURL() != shown);
		assertTrue(page.getLastLoadDataWithBaseURL().data.contains("10A1B2C"));
	}

	@Test
	public void showsThePageOfADeviceWithACommaInItsNameNoKnownTypeAndOnlyASupportCompany() throws Exception {
		Host.startServer();
		main = Host.logon("admin", "secret");
		EnterpriseConsoleTabActivity tabs = Host.next(main, EnterpriseConsoleTabActivity.class);
		// viewDetails matches the whole name, comma included, and the title must show it unsplit.
		DeviceDetailsActivity details = details(tabs, ((DeviceListFragment) Host.tab(tabs, 1)).getListView(), "SW-CORE, hall 1", "D-SWCORE");
		assertEquals("SW-CORE, hall 1", ((TextView) details.findViewById(R.id.device_title)).getText().toString());
		assertTrue(shadowOf((WebView) details.findViewById(R.id.deviceDetailsView)).getLastLoadDataWithBaseURL().data.contains("Example Networks Ltd"));
	}

	@Test
	public void systemInformationReadsCodeZeroAndKeepsGoingPastAnUnreadableIplDate() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SysInfoXmlHandler handler = new SysInfoXmlHandler();
		// The quoted literals make the pattern match the separators exactly; IplDateTime here
		// matches nothing.
		handler.setParseFormat(new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS"));
		handler.setDisplayFormat(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM));
		handler.setContext(context);
		// Xml.parse drives the handler over one element; the first report entry is the HTML it
		// built.
		Xml.parse("<Sysinf KeyPos=\"0\" IplDateTime=\"not a date\" IplReason=\"0\" MainStg=\"65536 MB\"/>", handler);
		String html = handler.getReport().getFirst();
		// A code of 0 in KeyPos and IplReason must still map to a text: the auto and
		// operator-panel strings.
		assertTrue(html.contains(context.getString(R.string.auto)));
		assertTrue(html.contains(context.getString(R.string.operator_panel_ipl)));
		// The main storage value must still be in the report despite the bad date.
		assertTrue(html.contains("65536 MB"));
	}
}
