/*
 * Stand-in for the host app's LOG: logs errors through android.util.Log.
 */
package com.torbedor.iReader.tools;

import android.util.Log;

public class LOG {
    private static final String TAG = "LOG";

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
