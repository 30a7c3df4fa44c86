/*
 * Keeps a TabHost and a ViewPager on the same index and supplies the pager with fragments. addTab
 * records the tag and fragment class in tabs, adds the tab to the host and notifies the pager, so
 * tab i and page i always refer to the same TabInfo. Selecting a tab moves the pager, and
 * selecting a page moves the tab.
 */
package com.cyrelor.enterpriseconsole;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

public class TabsAdapter
  extends FragmentPagerAdapter
  implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener
{
  private final Context context;
  private final TabHost tabHost;
  private final ViewPager viewPager;
  /**
   * Raw list of TabInfo, one per tab in the order addTab was called; getCount and getItem read it
   * by position.
   */
  private final ArrayList tabs = new ArrayList();
  
  public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager)
  {
    super(activity.getSupportFragmentManager());
    this.context = activity;
    this.tabHost = tabHost;
    this.viewPager = pager;
    // The adapter registers itself as listener and adapter here, so it must be constructed before
    // any tab is added.
    this.tabHost.setOnTabChangedListener(this);
    this.viewPager.setAdapter(this);
    this.viewPager.setOnPageChangeListener(this);
  }
  
  public final void addTab(TabHost.TabSpec tabSpec, Class fragmentClass)
  {
    // Every tab gets its content from a TabContentFactory on the context; getItem creates the
    // fragments separately.
    tabSpec.setContent(new TabContentFactory(this.context));
    this.tabs.add(new TabInfo(tabSpec.getTag(), fragmentClass));
    this.tabHost.addTab(tabSpec);
    notifyDataSetChanged();
  }
  
  public int getCount()
  {
    return this.tabs.size();
  }
  
  public Fragment getItem(int position)
  {
    TabInfo tabInfo = (TabInfo)this.tabs.get(position);
    // Each call creates a new fragment from the stored class name and args for that position.
    return Fragment.instantiate(this.context, tabInfo.fragmentClass.getName(), tabInfo.args);
  }
  
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  public void onPageScrollStateChanged(int state) {}
  
  public void onPageSelected(int position)
  {
    TabWidget widget = this.tabHost.getTabWidget();
    int oldFocusability = widget.getDescendantFocusability();
    // The widget's descendant focusability is changed only for the duration of setCurrentTab, then
    // the saved value is restored.
    widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    this.tabHost.setCurrentTab(position);
    widget.setDescendantFocusability(oldFocusability);
  }
  
  public void onTabChanged(String tabId)
  {
    int currentItem = this.tabHost.getCurrentTab();
    // Also runs when onPageSelected calls setCurrentTab; the pager is then already on that item,
    // which ends the round trip.
    this.viewPager.setCurrentItem(currentItem);
  }
}
