package com.cyrelor.enterpriseconsole;

/**
 * Makes the login view visible. The effect is the same as ShowLoginViewRunnable.
 */
final class ShowLoginViewAltRunnable
  implements Runnable
{
  final ConnectionTask owner;

  ShowLoginViewAltRunnable(ConnectionTask paramConnectionTask)
  {
    this.owner = paramConnectionTask;
  }

  public final void run()
  {
    this.owner.activity.startButton.setVisibility(0);
  }
}
