/*
 * Login-screen dialog button handler that sends the fixed getAlertTypes XML request through the
 * connection task reached via screen.logonTask.activity.
 */
package com.cyrelor.enterpriseconsole;

import android.content.DialogInterface;

final class GetAlertTypesClickListener
  implements DialogInterface.OnClickListener
{
  final LoginScreen screen;

  GetAlertTypesClickListener(LoginScreen screen)
  {
    this.screen = screen;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.screen.logonTask.activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?><esInterface version=\"1\"><getAlertTypes/></esInterface>\n");
  }
}
