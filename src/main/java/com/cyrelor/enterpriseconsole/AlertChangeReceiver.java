/*
 * Broadcast receiver that, on any intent it gets, notifies observers of the alerts content URI
 * that its data changed, so cursors registered on that URI are told to refresh.
 */
package com.cyrelor.enterpriseconsole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrelor.enterpriseconsole.data.DatabaseProvider;

final class AlertChangeReceiver extends BroadcastReceiver
{
  final AlertListFragment fragment;

  AlertChangeReceiver(AlertListFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onReceive(Context context, Intent intent)
  {
    context.getContentResolver().notifyChange(DatabaseProvider.ALERTS_URI, null);
  }
}
