/*
 * Holds a tab's tag and the fragment class it shows. args is always null here.
 */
package com.cyrelor.enterpriseconsole;

import android.os.Bundle;

final class TabInfo {
    private final String tag;
    final Class fragmentClass;
    final Bundle args;

    TabInfo(String tag, Class fragmentClass)    {
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.args = null;
    }
}
