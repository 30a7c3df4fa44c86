/*
 * Declares an Activity subclass with no behaviour of its own.
 */
package com.cyrelor.enterpriseconsole;

import android.app.Activity;

public class EnterpriseConsoleActivity extends Activity {
}
