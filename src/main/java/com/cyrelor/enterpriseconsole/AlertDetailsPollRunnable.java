/*
 * Each run queries the alert row for the fragment's lastClickedId and reads its stored HTML
 * column. All progress lives in AlertListFragment fields: pollCount, the progress dialog, and the
 * handler used to post refreshTask for a retry. Once HTML is present, the alert is marked not new
 * and shown either in an in-layout details pane or in a new AlertDetailsActivity; both the timeout
 * path and the success path end with endPendingAction.
 */
package com.cyrelor.enterpriseconsole;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.cyrelor.enterpriseconsole.data.DatabaseProvider;

// Polls until the alert's HTML detail has been stored, then shows it; gives up after too many tries.
final class AlertDetailsPollRunnable
  implements Runnable
{
  final AlertListFragment fragment;

  AlertDetailsPollRunnable(AlertListFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Post-increment compares the old count. Starting from 0 with maxPollCount 3, old values 0 to 3
   * poll and the fifth run gives up.
   */
  public final void run()
  {
    if (this.fragment.pollCount++ > this.fragment.maxPollCount)
    {
      // On timeout the progress dialog is dismissed, a long toast reports the error, and the
      // pending action is cleared.
      this.fragment.progressDialog.dismiss();
      Toast toast = Toast.makeText(this.fragment.getActivity().getApplicationContext(), this.fragment.getString(R.string.connection_timeout_error), Toast.LENGTH_LONG);
      toast.setGravity(Gravity.BOTTOM, 0, 0);
      toast.show();
      this.fragment.endPendingAction();
      return;
    }
    String[] projection = { "alertid", "key", "htmldetail" };
    Cursor cursor = this.fragment.getActivity().getContentResolver().query(Uri.withAppendedPath(DatabaseProvider.ALERTS_URI, String.valueOf(this.fragment.lastClickedId)), projection, null, null, null);
    // If the cursor has no row, this run shows nothing and schedules no retry.
    if (cursor.moveToFirst())
    {
      String htmlDetail = cursor.getString(2);
      if (!htmlDetail.equals(""))
      {
        ContentValues values = new ContentValues();
        values.clear();
        values.put("isnew", false);
        // The update matches on the fragment's alertId field, not on the id read from this cursor.
        this.fragment.getActivity().getContentResolver().update(DatabaseProvider.ALERTS_URI, values, "alertid=?", new String[] { this.fragment.alertId });
        this.fragment.progressDialog.dismiss();
        AlertDetailsFragment detailsFragment = (AlertDetailsFragment)this.fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.alertview_fragment);
        // If the details fragment is part of the current layout, it is filled in place; otherwise
        // the data goes to a new activity.
        if ((detailsFragment != null) && (detailsFragment.isInLayout()))
        {
          detailsFragment.setAction(this.fragment.pendingAction);
          detailsFragment.setAlertId(cursor.getString(0));
          detailsFragment.setExtra(cursor.getString(1));
          detailsFragment.showHtml(htmlDetail);
        }
        else
        {
          Intent intent = new Intent(this.fragment.getActivity(), AlertDetailsActivity.class);
          // Action, alert id, key and HTML are joined with commas into the data URI, e.g.
          // "Close,42,k,<html>"; request code 600 marks the result.
          intent.setData(Uri.parse(this.fragment.pendingAction + "," + cursor.getString(0) + "," + cursor.getString(1) + "," + htmlDetail));
          this.fragment.startActivityForResult(intent, 600);
        }
        this.fragment.endPendingAction();
      }
      else
      {
        // An empty detail means it has not arrived yet, so another attempt is posted after 500 ms.
        this.fragment.handler.postDelayed(this.fragment.refreshTask, 500L);
      }
    }
    cursor.close();
  }
}
