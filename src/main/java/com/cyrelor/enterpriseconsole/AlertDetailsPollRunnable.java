package com.cyrelor.enterpriseconsole;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.cyrelor.enterpriseconsole.data.DatabaseProvider;

// Polls until the alert's HTML detail has been stored, then shows it; gives up after too many tries.
final class AlertDetailsPollRunnable
  implements Runnable
{
  final AlertListFragment fragment;

  AlertDetailsPollRunnable(AlertListFragment paramAlertListFragment)
  {
    this.fragment = paramAlertListFragment;
  }

  /**
   * Post-increment compares the old count. Starting from 0 with refreshInterval 3, old values 0 to 3
   * poll and the fifth run gives up.
   */
  public final void run()
  {
    if (this.fragment.pollCount++ > this.fragment.refreshInterval)
    {
      this.fragment.progressDialog.dismiss();
      Toast localToast = Toast.makeText(this.fragment.getActivity().getApplicationContext(), this.fragment.getString(R.string.connection_timeout_error), 1);
      localToast.setGravity(80, 0, 0);
      localToast.show();
      this.fragment.endPendingAction();
      return;
    }
    // The getString indexes below depend on this order: 0 is alertid, 1 is key, 2 is htmldetail.
    String[] arrayOfString = { "alertid", "key", "htmldetail" };
    Cursor localCursor = this.fragment.getActivity().getContentResolver().query(Uri.withAppendedPath(DatabaseProvider.ALERTS_URI, String.valueOf(this.fragment.lastClickedId)), arrayOfString, null, null, null);
    // If there is no row, nothing is reposted and polling stops here.
    if (localCursor.moveToFirst())
    {
      String str = localCursor.getString(2);
      // An empty htmldetail means the detail has not been stored yet, so the check runs again in
      // 500 ms.
      if (!str.equals(""))
      {
        ContentValues localContentValues = new ContentValues();
        localContentValues.clear();
        localContentValues.put("isnew", Boolean.valueOf(false));
        // Clears the new flag by the fragment's alertId, not the cursor's value.
        this.fragment.getActivity().getContentResolver().update(DatabaseProvider.ALERTS_URI, localContentValues, "alertid=?", new String[] { this.fragment.alertId });
        this.fragment.progressDialog.dismiss();
        AlertDetailsFragment localAlertDetailsFragment = (AlertDetailsFragment)this.fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.alertview_fragment);
        // Uses the detail pane when it is part of the current layout, and otherwise starts
        // AlertDetailsActivity.
        if ((localAlertDetailsFragment != null) && (localAlertDetailsFragment.isInLayout()))
        {
          localAlertDetailsFragment.setAction(this.fragment.pendingAction);
          localAlertDetailsFragment.setAlertId(localCursor.getString(0));
          localAlertDetailsFragment.setExtra(localCursor.getString(1));
          localAlertDetailsFragment.showHtml(str);
        }
        else
        {
          Intent localIntent = new Intent(this.fragment.getActivity(), AlertDetailsActivity.class);
          // Action, alert id, key and HTML are joined with commas, with the HTML last. For
          // example: "Close,42,k1,<p>…</p>".
          localIntent.setData(Uri.parse(this.fragment.pendingAction + "," + localCursor.getString(0) + "," + localCursor.getString(1) + "," + str));
          this.fragment.startActivityForResult(localIntent, 600);
        }
        this.fragment.endPendingAction();
      }
      else
      {
        this.fragment.handler.postDelayed(this.fragment.refreshTask, 500L);
      }
    }
    localCursor.close();
  }
}
