/*
 * Hosts the fragments_main layout with a configured action bar, and for one key code shows a
 * logout confirmation instead of the default handling. A receiver for the
 * fragmentPagerViewEndAction broadcast is registered only while the activity is resumed.
 */
package com.cyrelor.enterpriseconsole;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

public class EnterpriseConsoleFragmentActivity
  extends FragmentActivity
{
  private final BroadcastReceiver logoutReceiver = new FragmentActivityFinisher(this);
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragments_main);
    
    ActionBar actionBar = getActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    
    actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
    
    actionBar.setDisplayHomeAsUpEnabled(true);
    
    int screenLayout = getResources().getConfiguration().screenLayout;
    // The home icon is hidden when either of the tested screenLayout bits is set.
    if (((screenLayout & 0x2) == 2) || ((screenLayout & 0x1) == 1)) {
      actionBar.setDisplayShowHomeEnabled(false);
    }
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean result;
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // Yes runs a FinishOnClickListener bound to this activity; No only closes the dialog.
      new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.logout).setMessage(R.string.really_logout).setPositiveButton(R.string.yes, new FinishOnClickListener(this)).setNegativeButton(R.string.no, null).show();
      
      // Returning true marks the key as consumed, so the default handling does not run.
      result = true;
    }
    else
    {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }
  
  public void onPause()
  {
    super.onPause();
    // Must mirror the registration in onResume; unregistering a receiver that is not registered
    // throws IllegalArgumentException.
    unregisterReceiver(this.logoutReceiver);
  }
  
  public void onResume()
  {
    super.onResume();
    registerReceiver(this.logoutReceiver, new IntentFilter(BroadcastActions.fragmentPagerViewEndAction));
  }
}
