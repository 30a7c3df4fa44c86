package com.cyrelor.enterpriseconsole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrelor.enterpriseconsole.data.DatabaseProvider;

/**
 * Any broadcast it receives makes observers of ALERTS_URI requery. The intent's contents are
 * ignored.
 */
final class AlertChangeReceiver extends BroadcastReceiver
{
  final AlertListFragment fragment;

  AlertChangeReceiver(AlertListFragment paramAlertListFragment)
  {
    this.fragment = paramAlertListFragment;
  }

  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    paramContext.getContentResolver().notifyChange(DatabaseProvider.ALERTS_URI, null);
  }
}
