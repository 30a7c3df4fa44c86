/*
 * Shows the devices stored in the DatabaseProvider devices table as a list fed by a CursorLoader
 * and sorted by device group. onActivityCreated first reads the colour and text of the "Complete"
 * and "Information" alert types into fields, then sets up a SimpleCursorAdapter with a
 * DeviceListBinder and starts loader 0. onLoadFinished and onLoaderReset swap the cursor in and
 * out. Tapping a row opens AlertListActivity for that device; the context menu can also request
 * device details by broadcasting the device guid and then starting detailsPoller on the shared
 * handler. deviceReceiver is registered only between onResume and onPause.
 */
package com.cyrelor.enterpriseconsole;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyrelor.enterpriseconsole.data.DatabaseProvider;
import com.cyrelor.enterpriseconsole.data.AppPreferences;

public class DeviceListFragment 
extends ListFragment
  implements LoaderCallbacks
{
  /**
   * Created with no cursor; the loader supplies one in onLoadFinished.
   */
  SimpleCursorAdapter adapter;
  /**
   * Columns the loader fetches. SimpleCursorAdapter needs "_id", which also supplies the row id
   * that onListItemClick and the context menu receive, and "devicegroupguid" is the sort key.
   */
  static final String[] projection = { "_id", 
    "devicetypeicon", "name", 
    "address", "desc", 
    "devicetypeguid", "guid", 
    "color", "devicegroupguid" };
  /**
   * Row id of the last long-pressed device, set in onContextItemSelected.
   */
  long selectedDeviceId;
  Handler handler = new Handler();
  /**
   * Reset to zero each time a details poll is started from the context menu.
   */
  int pollCount = 0;
  /**
   * Twice the read timeout from AppPreferences, set in onActivityCreated; a timeout of 30 gives
   * 60.
   */
  int maxPollCount = 0;
  /**
   * Filled from the devices table in onContextItemSelected and used by both context menu actions.
   */
  String deviceGuid = null;
  String deviceName = null;
  /**
   * Colour and text of the Complete and Information alert types, read once in onActivityCreated;
   * they stay null when neither lookup finds a row.
   */
  String completeText = null;
  String completeColor = null;
  String infoText = null;
  String infoColor = null;
  /**
   * Kept in a field rather than a local, so the dialog outlives onContextItemSelected.
   */
  ProgressDialog progressDialog;
  
  /**
   * Registered in onResume and unregistered in onPause, so it receives device refresh broadcasts
   * only while the fragment is resumed.
   */
  private final BroadcastReceiver deviceReceiver = new DeviceListReceiver(this);

  public void onActivityCreated(Bundle savedInstanceState){
    super.onActivityCreated(savedInstanceState);
    
    setEmptyText("No devices");
    
    String[] alertTypeProjection = { "alertTypeName", "alertTypecolor", "alertTypeText" };
    // Looks up the Complete alert type by name; following alertTypeProjection, column 1 is the
    // colour and column 2 the text.
    Cursor alertTypeCursor = getActivity().getContentResolver().query(DatabaseProvider.ALERT_TYPES_URI, alertTypeProjection, "alertTypeName = ?", new String[] { "Complete" }, null);
    if (alertTypeCursor.moveToFirst()) {
      completeColor = alertTypeCursor.getString(1);
      completeText = alertTypeCursor.getString(2);
    } else {
      // Fall back to matching the alert type by its icon text
      Cursor fallbackCursor = getActivity().getContentResolver().query(DatabaseProvider.ALERT_TYPES_URI, alertTypeProjection, "alertTypeIconText = ?", new String[] { "msgComplete" }, null);
      if (fallbackCursor.moveToFirst()) {
        completeColor = fallbackCursor.getString(1);
        completeText = fallbackCursor.getString(2);
      }
      fallbackCursor.close();
    }
    alertTypeCursor.close();
    
    alertTypeCursor = getActivity().getContentResolver().query(DatabaseProvider.ALERT_TYPES_URI, alertTypeProjection, "alertTypeName = ?", new String[] { "Information" }, null);
    if (alertTypeCursor.moveToFirst()) {
      infoColor = alertTypeCursor.getString(1);
      infoText = alertTypeCursor.getString(2);
      // Only a match by name gets this default, which turns a null text into "Low"; the icon text
      // lookup below keeps whatever it reads.
      if (infoText == null) {
        infoText = "Low";
      }
    } else {
      Cursor fallbackCursor = getActivity().getContentResolver().query(DatabaseProvider.ALERT_TYPES_URI, alertTypeProjection, "alertTypeIconText = ?", new String[] { "msgInfo" }, null);
      if (fallbackCursor.moveToFirst()) {
        infoColor = fallbackCursor.getString(1);
        infoText = fallbackCursor.getString(2);
      }
      fallbackCursor.close();
    }
    alertTypeCursor.close();
    
    maxPollCount = (AppPreferences.getReadTimeout(getActivity().getApplicationContext()) * 2);
    
    // Each source column maps by position to the view id at the same index in uiBindTo, so both
    // arrays must keep the same length and order; "guid" goes to the Row view and
    // "devicegroupguid" to the separator.
    String[] uiBindFrom = { "devicetypeicon", "name", 
            "address", "desc", 
            "guid", "devicegroupguid" };
    int[] uiBindTo = { R.id.DeviceTypeIcon, R.id.DeviceNameLabel, R.id.DeviceAddressLabel, 
            R.id.DeviceDescriptionLabel, R.id.Row, R.id.separator };
    this.adapter = new SimpleCursorAdapter(getActivity(), R.layout.device_list_item, null, uiBindFrom, uiBindTo, 0);
    // The binder receives this fragment and the (byte) 0 argument as it stands.
    this.adapter.setViewBinder(new DeviceListBinder(this, (byte) 0));
    setListAdapter(this.adapter);
    
    registerForContextMenu(getListView());
    // Hides the list behind a progress indicator until onLoadFinished shows it.
    setListShown(false);
    // Loader id 0 is the only loader; onCreateLoader ignores the id.
    getLoaderManager().initLoader(0, null, this); 
    setHasOptionsMenu(true);
  }
  
  public boolean onContextItemSelected(MenuItem item)
  {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    // info.id is the row's _id from the adapter cursor; appending it to DEVICES_URI addresses that
    // single device row.
    selectedDeviceId = info.id;
    String[] deviceProjection = { "guid", "name" };
    Cursor deviceCursor = getActivity().getContentResolver().query(Uri.withAppendedPath(DatabaseProvider.DEVICES_URI, String.valueOf(info.id)), deviceProjection, null, null, null);
    if (deviceCursor.moveToFirst()) {
      deviceGuid = deviceCursor.getString(0);
      deviceName = deviceCursor.getString(1);
    }
    deviceCursor.close();
    
    // Both items need the guid and name read above, so the query runs before the switch whichever
    // item was picked.
    switch (item.getItemId()) {
      case R.id.view_alerts_item:
          Intent alertListIntent = new Intent(getActivity(), AlertListActivity.class);
          // The device travels as a data URI of guid and name joined by a comma, for example
          // "abc,Server1".
          alertListIntent.setData(Uri.parse(deviceGuid + "," + deviceName));
          startActivity(alertListIntent);
        break;
      case R.id.view_device_details_item:
          progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.wait_requesting_device_details), true);

          // Requests details by broadcasting the device guid in an extra; this method then only
          // schedules detailsPoller 500 ms later.
          Intent intent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
          intent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.getDevice", deviceGuid);
          getActivity().getApplicationContext().sendBroadcast(intent);
          
          pollCount = 0;
          // Removing pending callbacks first keeps at most one poller queued if the item is chosen
          // again quickly.
          handler.removeCallbacks(detailsPoller);
          handler.postDelayed(detailsPoller, 500L);
        break;
    }
    return super.onContextItemSelected(item);
  }
  
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.add(Menu.NONE, R.id.view_alerts_item, Menu.NONE, getString(R.string.view_alerts));
    menu.add(Menu.NONE, R.id.view_device_details_item, Menu.NONE, getString(R.string.view_device_details));
  }
  
  public Loader onCreateLoader(int id, Bundle bundle)
  {
    // Sorting by devicegroupguid keeps the devices of one group next to each other in the list.
    return new CursorLoader(getActivity(), DatabaseProvider.DEVICES_URI, projection, null, null, "devicegroupguid ASC");
  }
  
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    inflater.inflate(R.menu.mainmenu, menu);
    // Menu items carry their own intents, so onOptionsItemSelected only starts whatever intent the
    // chosen item holds.
    Intent preferencesIntent = new Intent(getActivity().getApplicationContext(), PreferencesActivity.class);
    menu.findItem(R.id.preferences).setIntent(preferencesIntent);
    Intent helpIntent = new Intent(getActivity().getApplicationContext(), HelpActivity.class);
    // The help screen opens at its index page.
    helpIntent.putExtra("requested_page_key", "index.html");
    menu.findItem(R.id.menuhelp).setIntent(helpIntent);
  }
  
  public void onListItemClick(ListView l, View v, int position, long id)
  {
    String[] projection = { "guid", "name" };
    // Here the guid and name stay local and request code 600 is used; nothing opens when the row
    // query is empty.
    Cursor deviceCursor = getActivity().getContentResolver().query(Uri.withAppendedPath(DatabaseProvider.DEVICES_URI, String.valueOf(id)), projection, null, null, null);
    if (deviceCursor.moveToFirst()) {
      String guid = deviceCursor.getString(0);
      String name = deviceCursor.getString(1);
      Intent alertListIntent = new Intent(getActivity(), AlertListActivity.class);
      alertListIntent.setData(Uri.parse(guid + "," + name));
      startActivityForResult(alertListIntent, 600);
    }
    deviceCursor.close();
  }
  
  public void onLoadFinished(Loader loader, Object data)
  {
    // swapCursor does not close the old cursor; the loader owns the cursors it delivers.
    this.adapter.swapCursor((Cursor)data);
    
    // The list animates in only when the fragment is resumed; otherwise it appears without
    // animation.
    if(isResumed()) {
      setListShown(true);
    } else {
      setListShownNoAnimation(true);
    }
  }
  
  public void onLoaderReset(Loader loader)
  {
    // Drops the adapter's reference to the cursor the loader is about to release.
    this.adapter.swapCursor(null);
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case R.id.preferences: 
      getActivity().startActivity(item.getIntent());
      break;
    case R.id.menuhelp: 
        getActivity().startActivity(item.getIntent());
      break;
    }
    // Returns true for every item, including ones not handled above.
    return true;
  }
  
  public void onPause() {
    super.onPause();
    getActivity().unregisterReceiver(this.deviceReceiver);
  }
  
  public void onResume() {
    super.onResume();
    Activity activity = getActivity();
    // Notifying observers of DEVICES_URI makes the loader reload the list each time the fragment
    // resumes.
    activity.getContentResolver().notifyChange(DatabaseProvider.DEVICES_URI, null);
    activity.registerReceiver(this.deviceReceiver, new IntentFilter(BroadcastActions.refreshDevicesAction));
  }

  /**
   * Scheduled on handler 500 ms after a details request made from the context menu.
   */
  Runnable detailsPoller = new DeviceDetailsPollTask(this);
  
}
