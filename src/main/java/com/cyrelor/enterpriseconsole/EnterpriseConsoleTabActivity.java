/*
 * Builds a two-tab screen, alerts and devices, in which a TabHost and a ViewPager are kept in step
 * by the TabsAdapter. Each tab is given a fragment class, and the adapter creates that fragment
 * when the pager asks for it. The selected tab tag is saved in onSaveInstanceState and restored in
 * onCreate. One key code asks for logout confirmation, and the fragmentPagerViewEndAction receiver
 * is registered only while the activity is resumed.
 */
package com.cyrelor.enterpriseconsole;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

public class EnterpriseConsoleTabActivity
  extends FragmentActivity
{
  TabHost tabHost;
  ViewPager viewPager;
  TabsAdapter tabsAdapter;
  private final BroadcastReceiver logoutReceiver = new TabActivityFinisher(this);
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_tabs_pager);
    
    this.tabHost = ((TabHost)findViewById(android.R.id.tabhost));
    // setup() must run before tabs are added when the TabHost is found by id instead of being used
    // inside a TabActivity.
    this.tabHost.setup();
    
    this.viewPager = ((ViewPager)findViewById(R.id.pager));
    
    this.tabsAdapter = new TabsAdapter(this, this.tabHost, this.viewPager);
    
    // The order of addTab calls fixes the page order: alerts is page 0 and devices is page 1.
    this.tabsAdapter.addTab(this.tabHost.newTabSpec("alerts").setIndicator(getString(R.string.alerts)), AlertListFragment.class);
    
    this.tabsAdapter.addTab(this.tabHost.newTabSpec("devices").setIndicator(getString(R.string.devices)), DeviceListFragment.class);
    
    int count = this.tabHost.getTabWidget().getChildCount();
    for (int i = 0; i < count; i++)
    {
      View v = this.tabHost.getTabWidget().getChildAt(i);
      android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
      // Halves each tab indicator's height by changing its params object directly; integer
      // division rounds down, so 97 becomes 48.
      lp.height /= 2;
    }
    if (savedInstanceState != null) {
      // Restores the tab chosen before recreation from the "tab" key written in
      // onSaveInstanceState.
      this.tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
    }
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean result;
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // Same confirmation as EnterpriseConsoleFragmentActivity, except that Yes runs
      // LogoutOnClickListener.
      new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.logout).setMessage(R.string.really_logout).setPositiveButton(R.string.yes, new LogoutOnClickListener(this)).setNegativeButton(R.string.no, null).show();
      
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
    unregisterReceiver(this.logoutReceiver);
  }
  
  public void onResume()
  {
    super.onResume();
    registerReceiver(this.logoutReceiver, new IntentFilter(BroadcastActions.fragmentPagerViewEndAction));
  }
  
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putString("tab", this.tabHost.getCurrentTabTag());
  }
}
