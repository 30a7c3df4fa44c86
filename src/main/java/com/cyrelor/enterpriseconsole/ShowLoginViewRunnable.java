package com.cyrelor.enterpriseconsole;

import android.view.View;

/**
 * Makes the login view visible again: shows the Start button.
 */
final class ShowLoginViewRunnable
  implements Runnable
{
  final ConnectionTask logonTask;

  ShowLoginViewRunnable(ConnectionTask logonTask)
  {
    this.logonTask = logonTask;
  }

  public final void run()
  {
    this.logonTask.activity.startButton.setVisibility(View.VISIBLE);
  }
}
