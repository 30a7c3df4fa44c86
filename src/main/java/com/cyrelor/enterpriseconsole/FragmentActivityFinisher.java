/*
 * Broadcast receiver that finishes the given fragment activity on every broadcast it receives. It
 * reads neither action nor extras, so its registration filter alone decides what triggers it.
 */
package com.cyrelor.enterpriseconsole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FragmentActivityFinisher extends BroadcastReceiver {
    final EnterpriseConsoleFragmentActivity activity;

    FragmentActivityFinisher(EnterpriseConsoleFragmentActivity activity)    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
