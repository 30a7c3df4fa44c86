/*
 * Shows stored alerts in a list fed by a CursorLoader over the alerts provider, narrowed by a SQL
 * filter built from the panel preference and an optional device guid. Tapping a row or choosing a
 * context-menu action records the action, blanks that alert's stored HTML detail, broadcasts a
 * request naming its alert id, and posts refreshTask to the handler after 500 ms. The fields
 * lastClickedId, alertId, pendingAction, pollCount and maxPollCount hold that request's state for
 * the poll and receiver objects, which are built with this fragment. onResume rebuilds the filter,
 * restarts the loader and registers the receiver that onPause unregisters.
 */
package com.cyrelor.enterpriseconsole;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyrelor.enterpriseconsole.data.AppPreferences;
import com.cyrelor.enterpriseconsole.data.DatabaseProvider;

public class AlertListFragment extends ListFragment implements LoaderManager.LoaderCallbacks {

	/**
	 * Columns the loader reads for each row. "_id" must be present because the cursor adapter
	 * requires it, and that _id is the id handed to the click handlers and appended to the
	 * per-alert URIs.
	 */
	static final String[] ALERT_PROJECTION = new String[] { "_id",
			"alerttype", "hascomments",
			"sourcedateformatted", "status",
			"sourcedevicename", "sourcedeviceaddress",
			"sourcealerttypenamelong", "text",
			"sourcedevicecolor", "sourcealerttypecolor",
			"isnew", "defaultbackground",
			"backgroundcolor", "defaultfont",
			"fontcolor", "overridetype",
			"localdateformatted", "inq",
			"panel"  };
	SimpleCursorAdapter adapter;
	String filter = null;
	String deviceGuid = null;
	String title = null;
	Handler handler = new Handler();
	ProgressDialog progressDialog;
	/**
	 * Row id of the alert last tapped or long-pressed, taken from the list's _id column.
	 */
	long lastClickedId;
	String alertId = null;
	String pendingAction = null;
	/**
	 * pollCount restarts at 0 with each new request, and maxPollCount is set from the read-timeout
	 * preference in onActivityCreated.
	 */
	int pollCount = 0;
	int maxPollCount = 0;

	private final BroadcastReceiver alertReceiver = new AlertChangeReceiver(this);

	Runnable refreshTask = new AlertDetailsPollRunnable(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setEmptyText(getString(R.string.no_alerts));
		getListView().setFastScrollEnabled(true);

		// keep the screen on while this list is shown
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// With "*" in the panel selection, only the device guid (if any) limits rows; with "1",
		// rows must have panel below 2. sqlEscapeString quotes the guid so it enters the SQL as a
		// literal.
		if(AppPreferences.getPanelSelection(getActivity().getApplicationContext()).contains("*")){
			if(!(deviceGuid == null)){
				filter = "sourcedeviceguid = " + DatabaseUtils.sqlEscapeString(deviceGuid);
			}else{
				filter = null;
			}
		}else if(AppPreferences.getPanelSelection(getActivity().getApplicationContext()).contains("1")){
			if(!(deviceGuid == null)){
				filter = "sourcedeviceguid = " + DatabaseUtils.sqlEscapeString(deviceGuid) + " and panel < 2";
			}else{
				filter = "panel < 2";
			}
		}

		// This check stands apart from the chain above, so a selection containing "2" replaces any
		// filter set there with panel = 2. A selection with none of the three characters leaves
		// filter as it was.
		if(AppPreferences.getPanelSelection(getActivity().getApplicationContext()).contains("2")){
			if(!(deviceGuid == null)){
				filter = "sourcedeviceguid = " + DatabaseUtils.sqlEscapeString(deviceGuid) + " and panel = 2";
			}else{
				filter = "panel = 2";
			}
		}

		// Twice the read-timeout preference, e.g. a timeout of 15 gives 30.
		maxPollCount = AppPreferences.getReadTimeout(getActivity().getApplicationContext()) * 2;

		// projection and viewIds pair up by index, ten entries each. Both date columns map to
		// AlertDatelabel, and the view binder set below decides what each view finally shows.
		String[] projection = new String[] { "alerttype",
				"hascomments", "sourcedateformatted",
				"status", "sourcedevicename",
				"sourcedeviceaddress",
				"sourcealerttypenamelong", "text",
				"localdateformatted", "inq" };

		int[] viewIds = new int[] { R.id.AlertTypeIcon, R.id.AlertCommentIcon,
				R.id.AlertDatelabel, R.id.AlertStatusLabel,
				R.id.AlertDeviceLabel, R.id.AlertAddressLabel,
				R.id.AlertSourceLabel, R.id.AlertTextLabel,
				R.id.AlertDatelabel, R.id.InquiryIcon };

		adapter = new SimpleCursorAdapter(getActivity(),
				R.layout.alert_list_item, null, projection, viewIds, 0);

		adapter.setViewBinder(new AlertCursorViewBinder(this, (byte) 0));

		setListAdapter(adapter);
		registerForContextMenu(getListView());
		// Keeps the list hidden until onLoadFinished delivers the first cursor.
		setListShown(false);

		// Loader id 0 is the same one onResume restarts with a rebuilt filter.
		getLoaderManager().initLoader(0, null, this);
		
		setHasOptionsMenu(true);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Notifies observers of the alerts URI, so the loader requeries when a launched activity
		// returns.
		getActivity().getContentResolver().notifyChange(DatabaseProvider.ALERTS_URI, null);
	}

	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Each item id maps to an action name. An id not listed here leaves pendingAction at
		// whatever value it already had.
		switch (item.getItemId()) {
		case R.id.view_details_item:
			pendingAction = "View";
			break;
		case R.id.add_comment_item:
			pendingAction = "Add Comment";
			break;
		case R.id.close_item:
			pendingAction = "Close";
			break;
		case R.id.reply_item:
			pendingAction = "Reply";
			break;
		case R.id.acknowledge_item:
			pendingAction = "Acknowledge";
			break;
		case R.id.delete_item:
			pendingAction = "Delete";
			break;
		}

		if (pendingAction != null) {
			progressDialog = ProgressDialog.show(this.getActivity(), "", this.getString(R.string.wait_requesting_details), true);
			lastClickedId = info.id;
			
			String[] projection = new String[] { "alertid", "htmldetail" };
			// Looks up the single alert by its row id to read its alertid value.
			Cursor alertCursor = getActivity().getContentResolver().query(Uri.withAppendedPath(DatabaseProvider.ALERTS_URI, String.valueOf(info.id)), projection, null, null, null);
			if (alertCursor.moveToFirst()) {
				alertId = alertCursor.getString(0);
				ContentValues details = new ContentValues();
				details.clear();
				// Empties the stored HTML detail on every row with this alertid before the request
				// goes out, so the previous detail does not remain in place.
				details.put("htmldetail", "");
				getActivity().getContentResolver().update(DatabaseProvider.ALERTS_URI, details, "alertid=?", new String[] { alertId });

				// The request is sent as a broadcast whose extra holds the alertid.
				Intent intent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
				intent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.getalert", alertId);
				getActivity().getApplicationContext().sendBroadcast(intent);

				pollCount = 0;
				// Removing any queued poll first keeps only one poll pending; the new one first
				// runs 500 ms later.
				handler.removeCallbacks(refreshTask);
				handler.postDelayed(refreshTask, 500);
			}
			alertCursor.close();

			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		String[] projection = new String[] { "administrator", "allowComment", 
				"allowClose", "allowReply", "allowDelete" };
		// Permissions come from the first row of the users table. Column 0 is the administrator
		// flag and columns 1 to 4 are the allow flags; each counts as set when greater than 0.
		// With no user row, no items are added.
		Cursor userCursor = getActivity().getContentResolver().query(DatabaseProvider.USERS_URI, projection, null, null, null);
		if (userCursor.moveToFirst()) {
			// Administrators get every item. Reply still appears only when the alert's inq value
			// is exactly "True".
			if(userCursor.getInt(0)>0){
				menu.add(Menu.NONE, R.id.view_details_item, Menu.NONE, getString(R.string.view_details));
				menu.add(Menu.NONE, R.id.add_comment_item, Menu.NONE, getString(R.string.add_comment));
				menu.add(Menu.NONE, R.id.close_item, Menu.NONE, getString(R.string.close_alert));
				
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				projection = new String[] { "inq" };
				Cursor alertCursor = getActivity().getContentResolver().query(Uri.withAppendedPath(DatabaseProvider.ALERTS_URI, String.valueOf(info.id)), projection, null, null, null);
				if (alertCursor.moveToFirst()) {
					String inquiry = alertCursor.getString(0);
					if(inquiry!=null){
						if(inquiry.equals("True")){
							menu.add(Menu.NONE, R.id.reply_item, Menu.NONE, getString(R.string.reply));
						}
					}
				}
				alertCursor.close();
				menu.add(Menu.NONE, R.id.acknowledge_item, Menu.NONE, getString(R.string.acknowledge_alert));
				menu.add(Menu.NONE, R.id.delete_item, Menu.NONE, getString(R.string.delete_alert));
			}else{
				// Other users always get View details and Acknowledge. Add comment, Close, Reply
				// and Delete each need their own allow flag, and Reply also needs inq to equal
				// "True".
				menu.add(Menu.NONE, R.id.view_details_item, Menu.NONE, getString(R.string.view_details));
				if(userCursor.getInt(1)>0){
					menu.add(Menu.NONE, R.id.add_comment_item, Menu.NONE, getString(R.string.add_comment));
				}
				if(userCursor.getInt(2)>0){
					menu.add(Menu.NONE, R.id.close_item, Menu.NONE, getString(R.string.close_alert));
				}

				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				projection = new String[] { "inq" };
				Cursor alertCursor = getActivity().getContentResolver().query(Uri.withAppendedPath(DatabaseProvider.ALERTS_URI, String.valueOf(info.id)), projection, null, null, null);
				if (alertCursor.moveToFirst()) {
					String inquiry = alertCursor.getString(0);
					if(inquiry!=null){
						if(inquiry.equals("True") && userCursor.getInt(3)>0){
							menu.add(Menu.NONE, R.id.reply_item, Menu.NONE, getString(R.string.reply));
						}
					}
				}
				alertCursor.close();
				menu.add(Menu.NONE, R.id.acknowledge_item, Menu.NONE, getString(R.string.acknowledge_alert));

				if(userCursor.getInt(4)>0){
					menu.add(Menu.NONE, R.id.delete_item, Menu.NONE, getString(R.string.delete_alert));
				}

			}
		}
		userCursor.close();
	}

	public Loader onCreateLoader(int id, Bundle args) {
		// Sorts newest first by _id, descending. filter is passed as the selection with no
		// arguments, which is why any value in it is escaped as a literal.
		String sortOrder = "_ID DESC";
		return new CursorLoader(getActivity(), DatabaseProvider.ALERTS_URI, ALERT_PROJECTION, filter, null, sortOrder);
	}
	
	@Override  
	  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {  
		// Each menu item carries its target intent here; onOptionsItemSelected just starts the
		// intent attached to the chosen item.
		inflater.inflate(R.menu.mainmenu, menu);
	    Intent menuIntent = new Intent(getActivity().getApplicationContext(), PreferencesActivity.class);  
	    menu.findItem(R.id.preferences).setIntent(menuIntent);
	    
	    // display the Help file
	    menuIntent = new Intent(getActivity().getApplicationContext(), HelpActivity.class);
	    // The help screen opens on its index page.
	    menuIntent.putExtra("requested_page_key", "index.html");
	    menu.findItem(R.id.menuhelp).setIntent(menuIntent);
	 } 

	public void onListItemClick(ListView l, View v, int position, long id) {
		// Follows the same request path as the context menu's View action, except that
		// pendingAction is set only when the alert row is found.
		progressDialog = ProgressDialog.show(this.getActivity(), "", this.getString(R.string.wait_requesting_details), true);
		lastClickedId = id;
		
		String[] projection = new String[] { "alertid",  "htmldetail" };
		Cursor alertCursor = getActivity().getContentResolver().query(Uri.withAppendedPath(DatabaseProvider.ALERTS_URI, String.valueOf(id)), projection, null, null, null);
		if (alertCursor.moveToFirst()) {
			pendingAction = "View";
			alertId = alertCursor.getString(0);
			ContentValues details = new ContentValues();
			details.clear();
			details.put("htmldetail", "");
			getActivity().getContentResolver().update(DatabaseProvider.ALERTS_URI, details, "alertid=?", new String[] { alertId });

			Intent intent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
			intent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.getalert", alertId);
			getActivity().getApplicationContext().sendBroadcast(intent);

			pollCount = 0;
			handler.removeCallbacks(refreshTask); // one poll at a time
			handler.postDelayed(refreshTask, 500);
		}
		alertCursor.close();
	}

	

	public void onLoadFinished(Loader loader, Object data) {
		// swapCursor returns the old cursor without closing it; the loader owns its cursors and
		// closes them.
		adapter.swapCursor((Cursor) data);
		// Animates the list in only while the fragment is resumed.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	public void onLoaderReset(Loader loader) {
		// Drops the adapter's reference before the loader closes the cursor.
		adapter.swapCursor(null);
	}

	 @Override
     public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
         switch (item.getItemId())
         {
         case android.R.id.home: // respond to the action bar's Up/Home button
        	getActivity().finish();
            break;
         case R.id.preferences:
        	getActivity().startActivity(item.getIntent());
 	        break;  
 	     case R.id.menuhelp:
            getActivity().startActivity(item.getIntent());
 	        break;  
         }
         // Returns true for every item, including ids not matched above.
         return true;
     }
	 
	public void onPause() {
		super.onPause();
		// Pairs with the registration at the end of onResume.
		getActivity().unregisterReceiver(alertReceiver);
	}

	@SuppressLint("NewApi")
	public void onResume() {
		super.onResume();
		
		// A device guid limits rows to that device with no panel condition, unlike in
		// onActivityCreated. It also shows the title, plus an Up button on API 14 and later.
		if (deviceGuid != null) {
			filter = "sourcedeviceguid = " + DatabaseUtils.sqlEscapeString(deviceGuid);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				getActivity().getActionBar().setHomeButtonEnabled(true);
				getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
				getActivity().getActionBar().setTitle(title);
			} else {
				getActivity().setTitle(title); //for devices released before 4.0 platform
			}
		} else {
			// not limited to one device; filter by the panel preference
			if(AppPreferences.getPanelSelection(getActivity().getApplicationContext()).contains("*")){
				filter = null;
			}else if(AppPreferences.getPanelSelection(getActivity().getApplicationContext()).contains("1")){
				filter = "panel < 2";
			}else if(AppPreferences.getPanelSelection(getActivity().getApplicationContext()).contains("2")){
				filter = "panel = 2";
			}
		}

		Activity activity = getActivity();
		// Restarting, rather than reusing, the loader makes the rebuilt filter take effect,
		// because onCreateLoader reads filter only when it builds a loader.
		getLoaderManager().restartLoader(0, null, this);
		activity.getContentResolver().notifyChange(DatabaseProvider.ALERTS_URI, null);
		// Listens for the refresh-alerts broadcast only while the fragment is resumed.
		activity.registerReceiver(alertReceiver, new IntentFilter(BroadcastActions.refreshAlertsAction));
	}

	/**
	 * Ends the request once polling stops, so a later context-menu item is not taken for an
	 * alert action.
	 */
	void endPendingAction() {
		pendingAction = null;
	}
}
