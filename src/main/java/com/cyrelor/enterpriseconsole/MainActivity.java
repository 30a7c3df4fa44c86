/*
 * Logon screen that fills its fields from the entcon_prefs preferences and holds the state shared
 * by the helper classes. Pressing Start (StartClickListener) shows progress dialog 0 and runs a
 * ConnectionTask kept in logonTask. Helper Runnables read toastMessage and progressMessage from
 * here, and AlertBroadcastReceiver forwards alert broadcasts to logonTask. onActivityResult
 * reports password-change outcomes through passwordChanged and newPassword. onDestroy cancels the
 * task and unregisters the receiver.
 */
package com.cyrelor.enterpriseconsole;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrelor.enterpriseconsole.data.EnterpriseConsoleDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class MainActivity extends EnterpriseConsoleActivity {
	public EditText usernameText;
	public EditText passwordText;
	public EditText serverText;
	public EditText routeText;
	TextView statusText;
	TextView copyrightText;
	Button startButton;
	Context context;
	Intent intent;
	Handler handler;
	/**
	 * Text shown by AlertToastRunnable; it is read when the Runnable runs, so set it before
	 * posting toastRunnable.
	 */
	String toastMessage = "";
	/**
	 * Text copied into the progress dialog by ConnectingMessageUpdater when that Runnable runs.
	 */
	String progressMessage = "";
	int timezoneOffsetMinutes;
	int timezoneOffsetSeconds;
	ConnectionTask logonTask;
	ProgressDialog progressDialog;
	ProgressDialog pendingDialog = null;
	/**
	 * Holds the string "yes" or "no" once onActivityResult handles request 1 or 6, and null before
	 * that; volatile so a write on the main thread is seen by other threads reading it.
	 */
	volatile String passwordChanged = null;
	String newPassword = null;
	DateFormat isoDateFormat;
	DateFormat utcDateFormat;
	DateFormat localDateFormat;
	private TimeZone timeZone;
	private BroadcastReceiver alertReceiver;
	
	private View.OnClickListener startClickListener = new StartClickListener(this);
	/**
	 * Single reusable instances; each run shows whatever progressMessage or toastMessage holds at
	 * that moment.
	 */
	Runnable connectingUpdater = new ConnectingMessageUpdater(this);
	Runnable toastRunnable = new AlertToastRunnable(this);

	@Override
	public void onActivityResult(
	int requestCode, // The request code that was used.
	int resultCode, // The result code returned by the child Activity through its setResult() method.
	Intent data)
	{ // An Intent which can return result data to the caller (various data can be attached to Intent "extras").
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case 1:
				// Request 1 first cancels the running logon task, then uses the same result
				// handling as request 6.
				logonTask.cancel(true);
				// Do not put a break statement here - let the code flow into "case 6:"
			case 6:
				if (resultCode == RESULT_OK) {
					// The user hit "OK": keep the new password
					newPassword = data.getStringExtra("NEW_PASSWORD");
					passwordChanged = "yes";
				}
				else {
					// The user did not change the password
					passwordChanged = "no";
				}
			break;
    } // switch(requestCode)
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
     StrictMode.ThreadPolicy policy = null;
    // StrictMode exists from API 9 (Gingerbread); this lifts its thread checks so disk or network
    // work on the main thread is not flagged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		     policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		}
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		     StrictMode.setThreadPolicy(policy);
		}
		EnterpriseConsoleApplication application=(EnterpriseConsoleApplication)getApplication();
		// Created before super.onCreate, so the database object exists before
		// EnterpriseConsoleActivity's own onCreate runs.
		application.database=new EnterpriseConsoleDatabase(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logon);
		// Created on the main thread in onCreate, so Runnables posted to it run on the UI thread.
		handler = new Handler();
		startButton = (Button) findViewById(R.id.btnStart);
		startButton.setVisibility(View.VISIBLE);
		startButton.setOnClickListener(startClickListener);
		statusText = (TextView) findViewById(R.id.textStatus);
		usernameText = (EditText) findViewById(R.id.usernameText);
		passwordText = (EditText) findViewById(R.id.passwordText);
		serverText = (EditText) findViewById(R.id.serverText);
		routeText = (EditText) findViewById(R.id.routeText);
		copyrightText = (TextView) findViewById(R.id.copyrightText);
		
		Calendar c = Calendar.getInstance(); 
		int year= c.get(Calendar.YEAR);
		
		copyrightText.setText(getApplicationContext().getString(R.string.copyright_start) + " " + year + " " + getString(R.string.copyright_end));
		
		context = this;
		usernameText.setText(getSharedPreferences("entcon_prefs", Context.MODE_PRIVATE).getString(getString(R.string.pref_key_text_username), null));
		passwordText.setText(getSharedPreferences("entcon_prefs", Context.MODE_PRIVATE).getString(getString(R.string.pref_key_text_password), null));
		serverText.setText(getSharedPreferences("entcon_prefs", Context.MODE_PRIVATE).getString(getString(R.string.pref_key_text_server), null));
		routeText.setText(getSharedPreferences("entcon_prefs", Context.MODE_PRIVATE).getString(getString(R.string.pref_key_text_route), null));
		// Discards any saved instance of dialog 0, so the next showDialog(0) rebuilds it through
		// onCreateDialog and refreshes progressDialog.
		removeDialog(0);
		
		// Fixed-width timestamp: four-digit year, month and day, a literal T, 24-hour time and
		// milliseconds, in GMT with no zone suffix.
		isoDateFormat = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS");
		isoDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		
		utcDateFormat = new SimpleDateFormat();
    utcDateFormat = DateFormat.getDateInstance();
    // Medium date-and-time style in the device locale, displayed in GMT.
    utcDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    utcDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		
		localDateFormat = new SimpleDateFormat();
    localDateFormat = DateFormat.getDateInstance();
    localDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
	  // The same medium style, shown in the device's own time zone.
	  localDateFormat.setTimeZone(TimeZone.getDefault());
	  
	  timeZone = TimeZone.getDefault();
	  // The offset includes daylight saving at this instant. For UTC+02:00 it is 7,200,000 ms,
	  // giving 7200 seconds. It is computed once here and not updated later.
	  timezoneOffsetSeconds = timeZone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
    // The sign is reversed and the unit is minutes: UTC+02:00 gives 0 - 7,200,000/1000/60 = -120,
    // while a zone behind UTC gives a positive value.
    timezoneOffsetMinutes = 0 - TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 1000 / 60;
	  
	  IntentFilter alertFilter = new IntentFilter();
    alertFilter.addAction("com.cyrelor.enterpriseconsole.MainActivity");
    alertReceiver = new AlertBroadcastReceiver(this);
	  // Receives broadcasts with this action for the activity's lifetime; onDestroy unregisters
	  // it.
	  this.registerReceiver(alertReceiver, alertFilter); 
	}

	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    switch (id) {
		    case 0:
		    	progressDialog = new ProgressDialog(this);
		    	progressDialog.setMessage(getString(R.string.connecting));
		    	// Not cancelable, so the back key cannot dismiss it during the connection; kept in
		    	// progressDialog for ConnectingMessageUpdater.
		    	progressDialog.setCancelable(false);
		    	progressDialog.show();
		    	dialog = progressDialog;
		    	break;
	    default:
	      dialog = null;
	      break;
	    }
	 
	    return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu,menu);
		MenuItem preferencesItem = menu.findItem(R.id.preferences);
		Intent preferencesIntent = new Intent(this, PreferencesActivity.class);
		preferencesItem.setIntent(preferencesIntent);
		MenuItem helpItem = menu.findItem(R.id.menuhelp);
		Intent helpIntent = new Intent(this, HelpActivity.class);
		// Opens help at index.html through the requested_page_key extra.
		helpIntent.putExtra("requested_page_key", "index.html");
		helpItem.setIntent(helpIntent);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (logonTask != null) {
      // logonTask stays null until Start is first pressed, hence the check.
      logonTask.cancel(true);
    }
    // Pairs with the registerReceiver call in onCreate.
    this.unregisterReceiver(this.alertReceiver); 
  }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.preferences:
			    startActivity(item.getIntent());
				break;			
			case R.id.menuhelp:
			    startActivity(item.getIntent());
				break;			
		}
		// Returns true for every item, including ones matching neither id, marking the selection
		// handled.
		return true;
	}
	
}
