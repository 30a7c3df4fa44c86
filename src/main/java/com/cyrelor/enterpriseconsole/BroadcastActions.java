/*
 * Defines intent action names for broadcasts within the app, each built from this class's
 * canonical name, a dot and a suffix, so senders and receivers share the same strings.
 */
package com.cyrelor.enterpriseconsole;

public class BroadcastActions {
    /**
     * E.g. "com.cyrelor.enterpriseconsole.BroadcastActions." followed by the action
     * suffix.
     */
    private static final String prefix = BroadcastActions.class.getCanonicalName() + ".";
    public static final String refreshAlertsAction = prefix + "REFRESH_ALERTSS";
    public static final String refreshDevicesAction = prefix + "REFRESH_DEVICES";
    public static final String fragmentPagerViewEndAction = prefix + "FRAGMENT_PAGERVIEW_END";
    public static final String refreshDeviceHtmlAction = prefix + "REFRESH_DEVICE_HTML";
}
