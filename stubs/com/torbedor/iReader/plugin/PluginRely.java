/*
 * Stand-in for the host app's PluginRely: the current activity that the host sets, the network
 * type (system property host.netType, -1 offline), the server address (host.urlBase) and the
 * host's common query parameters.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;

public class PluginRely {
    public static final String URL_BASE_PHP = System.getProperty("host.urlBase", "http://localhost");

    private static Activity sCurrActivity;

    public static Activity getCurrActivity() {
        return sCurrActivity;
    }

    public static void setCurrActivity(Activity activity) {
        sCurrActivity = activity;
    }

    public static int getNetTypeImmediately() {
        return Integer.getInteger("host.netType", 1);
    }

    public static String appendURLParam(String url) {
        return url + (url.contains("?") ? "&" : "?") + "versionCode=" + K12Rely.getVersionCode();
    }
}
