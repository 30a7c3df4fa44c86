package com.cyrelor.enterpriseconsole;

import android.view.Gravity;
import android.widget.Toast;

final class AlertToastRunnable implements Runnable {
  final MainActivity mainActivity;
  
  AlertToastRunnable(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  public final void run() {
    // Show the pending toast message at the bottom of the screen
    Toast toast = Toast.makeText(mainActivity, mainActivity.toastMessage, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.BOTTOM, 0, 0);
    toast.show();
  }
}
