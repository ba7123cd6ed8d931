/*
 * Static plugin helpers: reading an int query value with a fallback, and testing the host version
 * for a forced update.
 */
package com.torbedor.iReader.plugin.config.util;

import android.net.Uri;

import com.torbedor.iReader.plugin.K12Rely;

/**
 * 插件工具类
 */

public class Util {

    public static final int getIntValueFromUri(Uri uri, String key, int defValue) {
        try {
            // A missing key gives null, which Integer.valueOf rejects like any non-number, so both
            // return defValue.
            return Integer.valueOf(uri.getQueryParameter(key));
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean needForceUpdate(){
        //版本低于此版本则强制升级
        return K12Rely.getVersionCode() < 14070353;
    }


}
