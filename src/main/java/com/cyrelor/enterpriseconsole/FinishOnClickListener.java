/*
 * Dialog button listener that finishes the given activity, whichever button was pressed, since
 * onClick never checks which.
 */
package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final EnterpriseConsoleFragmentActivity activity;

    FinishOnClickListener(EnterpriseConsoleFragmentActivity activity)    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
