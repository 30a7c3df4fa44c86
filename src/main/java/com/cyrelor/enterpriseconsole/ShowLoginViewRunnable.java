package com.cyrelor.enterpriseconsole;

/**
 * Makes the login view visible. The effect is the same as ShowLoginViewAltRunnable.
 */
final class ShowLoginViewRunnable
  implements Runnable
{
  final ConnectionTask owner;

  ShowLoginViewRunnable(ConnectionTask paramConnectionTask)
  {
    this.owner = paramConnectionTask;
  }

  public final void run()
  {
    this.owner.activity.startButton.setVisibility(0);
  }
}
