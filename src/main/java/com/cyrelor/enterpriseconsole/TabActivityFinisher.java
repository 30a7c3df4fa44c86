/*
 * Broadcast receiver that finishes the given tab activity on every broadcast it receives. What
 * triggers it depends only on the filter it is registered with.
 */
package com.cyrelor.enterpriseconsole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TabActivityFinisher extends BroadcastReceiver {
    final EnterpriseConsoleTabActivity activity;

    TabActivityFinisher(EnterpriseConsoleTabActivity activity)    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
};
