/*
 * Dialog listener that broadcasts an intent with the MainActivity action and a logout extra, then
 * finishes the tab activity. The broadcast is always sent before finishing, whichever button was
 * pressed.
 */
package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;
import android.content.Intent;

final class LogoutOnClickListener implements DialogInterface.OnClickListener {
    final EnterpriseConsoleTabActivity activity;

    LogoutOnClickListener(EnterpriseConsoleTabActivity activity)    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("com.cyrelor.enterpriseconsole.MainActivity", null);
        intent.putExtra("com.cyrelor.enterpriseconsole.MainActivity.logout", "");
        activity.sendBroadcast(intent);
        activity.finish();
    }
};
