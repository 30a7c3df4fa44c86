/*
 * Shows one alert's HTML in a WebView, with a title built from the action and alert id, and an
 * action button that is hidden for "View". Menu items lead to a contact pick: email through a
 * dialog of two address-book choices, SMS through IAActivity with request code 5. onActivityResult
 * turns OK results for request codes 3, 4 and 5 into broadcasts with the action
 * "com.cyrelor.enterpriseconsole.MainActivity", carrying the alert id and the chosen contact, then
 * shows a toast. The view fields are set in onViewCreated, so setters that touch views need the
 * view to exist first.
 */
package com.cyrelor.enterpriseconsole;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Extends fragment to display alert details from the
 * individual alerts references in the list activity. 
 *
 */
public class AlertDetailsFragment extends Fragment {
	/**
	 * These stay null until onViewCreated; showHtml checks for null, but setAlertId and setAction
	 * use their views directly.
	 */
	private WebView webView = null;
	private Button actionButton = null;
	private TextView titleView = null;

	/**
	 * Filled by the setters; alertId is what every broadcast in onActivityResult sends, and action
	 * prefixes the title.
	 */
	String alertId = null;
	String extra = null;
	String action = null;

	/**
	 * A single listener built with this fragment, attached to the action button in onViewCreated.
	 */
	private View.OnClickListener clickListener = new AlertActionClickListener(
			this);

	public final void showHtml(final String html) {
		if (webView != null) {
			// No base URL or history URL; the string is loaded as HTML in UTF-8.
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		}
	}

	public final void setAlertId(final String alertId) {
		this.alertId = alertId;
		// With action "View" and id "12" the title reads "View - Alert 12"; if setAction has not
		// run yet it reads "null - Alert 12".
		titleView.setText(action + " - Alert " + alertId);
	}

	public final void setExtra(final String extra) {
		this.extra = extra;
	}

	/**
	 * Sets the action of the current alert; the action
	 * button is hidden for "View".
	 * 
	 * @param action The action selected from the UI by the user
	 */
	public final void setAction(final String action) {
		this.action = action;
		// Exact, case-sensitive match; action must not be null here.
		if (action.equals("View")) {
			actionButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// Request code 3 reads "EMAIL_ADDRESS" and sends it with alertId under the sendAlertEmail
		// keys.
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				final String email = intent.getStringExtra("EMAIL_ADDRESS");
				final Intent broadIntent = new Intent(
						"com.cyrelor.enterpriseconsole.MainActivity",
						null);
				broadIntent
						.putExtra(
								"com.cyrelor.enterpriseconsole.MainActivity.sendAlertEmail",
								alertId);
				broadIntent
						.putExtra(
								"com.cyrelor.enterpriseconsole.MainActivity.sendAlertEmail.emailAddress",
								email);
				getActivity().getApplicationContext().sendBroadcast(broadIntent);
				Toast toast = Toast.makeText(getActivity()
						.getApplicationContext(),
						R.string.email_sending, Toast.LENGTH_LONG);
				toast.show();
			}
			break;
		// Request code 4 works the same way with "EMAIL_CONTACT" and the sendAlertIAEmail keys.
		case 4:
			if (resultCode == Activity.RESULT_OK) {
				final String emailContact = intent
						.getStringExtra("EMAIL_CONTACT");
				final Intent broadIntent = new Intent(
						"com.cyrelor.enterpriseconsole.MainActivity",
						null);
				broadIntent
						.putExtra(
								"com.cyrelor.enterpriseconsole.MainActivity.sendAlertIAEmail",
								alertId);
				broadIntent
						.putExtra(
								"com.cyrelor.enterpriseconsole.MainActivity.sendAlertIAEmail.emailContact",
								emailContact);
				getActivity().getApplicationContext().sendBroadcast(broadIntent);
				Toast toast = Toast.makeText(getActivity()
						.getApplicationContext(), R.string.email_sending, Toast.LENGTH_LONG);
				toast.show();

			}
			break;
		// Request code 5 comes from the IAActivity started by the SMS menu item; it reads
		// "SMS_CONTACT", uses the sendAlertIASMS keys and shows the SMS toast text.
		case 5:
			if (resultCode == Activity.RESULT_OK) {
				final String smsContact = intent.getStringExtra("SMS_CONTACT");
				final Intent broadIntent = new Intent(
						"com.cyrelor.enterpriseconsole.MainActivity",
						null);
				broadIntent
						.putExtra(
								"com.cyrelor.enterpriseconsole.MainActivity.sendAlertIASMS",
								alertId);
				broadIntent
						.putExtra(
								"com.cyrelor.enterpriseconsole.MainActivity.sendAlertIASMS.smsContact",
								smsContact);
				getActivity().getApplicationContext().sendBroadcast(broadIntent);
				Toast toast = Toast.makeText(getActivity().getApplicationContext(), R.string.sms_sending, Toast.LENGTH_LONG);
				toast.show();
			}
			break;
		// Other request codes, and any result other than RESULT_OK, send nothing.
		default:
			break;

		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onCreateOptionsMenu(final Menu menu,
			final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.action_menu, menu);

		// The action bar home button needs API level 14

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// With home-as-up enabled the icon produces android.R.id.home, which
			// onOptionsItemSelected handles by finishing the activity.
			getActivity().getActionBar().setHomeButtonEnabled(true);
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		}

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.alert_detail, container, false);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			getActivity().finish();
			break;
		case R.id.email_item:
			// Each button's listener gets this fragment, so it can act on the current alert.
			new AlertDialog.Builder(getActivity())
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.select_contact_from)
					.setPositiveButton(R.string.local_addressbook,
							new EmailClickListener(this))
					.setNegativeButton(R.string.ia_addressbook,
							new IaAddressBookListener(this)).show();
			break;
		case R.id.ia_sms_item:
			final Intent intent = new Intent();
			intent.setClass(getActivity(), IAActivity.class);
			intent.putExtra("type", "sms");
			// Code 5 matches the case in onActivityResult that reads "SMS_CONTACT".
			startActivityForResult(intent, 5);
			break;
		default:
			// Items not handled here go to the superclass; handled ones fall through to return
			// true, which consumes the event.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Passing the flag as its own mask turns on hardware acceleration for the whole host
		// window.
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// These lookups make the view-touching setters usable; they run after onCreateView has
		// inflated the layout.
		webView = (WebView) view.findViewById(R.id.alertView);
		actionButton = (Button) view.findViewById(R.id.do_alert_action);
		actionButton.setOnClickListener(clickListener);
		titleView = (TextView) view.findViewById(R.id.alert_action_title);
	}
}
