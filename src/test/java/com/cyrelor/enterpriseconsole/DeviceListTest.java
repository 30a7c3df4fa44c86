/*
 * Checks the device tab's rows and what tapping one opens. Every row is built through the adapter;
 * the texts of visible separators give the group headings. WEB01's and FW01's rows are kept for
 * their type icon, address, status label and colour, and alert count. Tapping WEB01 must start
 * AlertListActivity, whose fragment in the content container lists only WEB01's two alerts under a
 * WEB01 title.
 */
package com.cyrelor.enterpriseconsole;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device list, drawn by its binder, and a tapped device's alerts. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	private MainActivity main;

	@After
	public void stopServer() throws Exception {
		Host.stopServer(main);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsDevicesByGroupWithStatusAndOpensADevicesAlerts() throws Exception {
		Host.startServer();
		main = Host.logon("admin", "secret");
		EnterpriseConsoleTabActivity tabs = Host.next(main, EnterpriseConsoleTabActivity.class);
		ListView list = ((DeviceListFragment) Host.tab(tabs, 1)).getListView();
		// Five devices after logon; Host.tab waited for a non-empty adapter.
		assertEquals(5, list.getCount());

		List<String> separators = new ArrayList<>();
		View web = null, firewall = null;
		int webPosition = -1;
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Only rows with a visible separator add a heading; four headings over five rows means
			// one group holds two devices.
			if (row.findViewById(R.id.separator).getVisibility() == View.VISIBLE) {
				separators.add(text(row, R.id.separator));
			}
			// Rows are picked by their name label, so a change in order does not break the test.
			if (text(row, R.id.DeviceNameLabel).equals("WEB01")) {
				web = row;
				webPosition = i;
			} else if (text(row, R.id.DeviceNameLabel).equals("FW01")) {
				firewall = row;
			}
		}
		assertEquals(Arrays.asList("Databases", "Midrange", "Network", "Web Servers"), separators);

		// WEB01: a Windows server with a Critical and a Warning alert shows the Critical status
		assertEquals(R.drawable.device13, shadowOf(((ImageView) web.findViewById(R.id.DeviceTypeIcon)).getDrawable()).getCreatedFromResId());
		assertEquals("10.0.0.21", text(web, R.id.DeviceAddressLabel));
		assertEquals("CRITICAL", text(web, R.id.DeviceStatusLabel));
		assertEquals(0xFFFF0000, ((ColorDrawable) web.findViewById(R.id.DeviceStatusLabel).getBackground()).getColor()); // Critical's "clRed"
		// The count label joins the number and the alerts string with a space.
		assertEquals("2 " + tabs.getString(R.string.alerts), text(web, R.id.DeviceAlertsLabel));
		// FW01 has no alerts of its own: the Complete status
		assertEquals(R.drawable.device5, shadowOf(((ImageView) firewall.findViewById(R.id.DeviceTypeIcon)).getDrawable()).getCreatedFromResId());
		assertEquals("NORMAL", text(firewall, R.id.DeviceStatusLabel));
		assertEquals("0 " + tabs.getString(R.string.alerts), text(firewall, R.id.DeviceAlertsLabel));

		// The click uses the row built above, its position, and the id the list reports for that
		// position.
		list.performItemClick(web, webPosition, list.getItemIdAtPosition(webPosition));
		AlertListActivity alerts = Host.next(tabs, AlertListActivity.class);
		// The fragment sits in android.R.id.content, so it is found by container id rather than by
		// a pager tag.
		AlertListFragment fragment = (AlertListFragment) alerts.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Waits until the list, filtered to WEB01, has loaded exactly its two alerts.
		Host.waitFor("WEB01's alerts", () -> fragment.getListAdapter() != null && fragment.getListAdapter().getCount() == 2);
		assertEquals("WEB01", alerts.getActionBar().getTitle().toString());
		for (int i = 0; i < 2; i++) {
			assertEquals("WEB01", text(fragment.getListAdapter().getView(i, null, fragment.getListView()), R.id.AlertDeviceLabel));
		}
	}
}
