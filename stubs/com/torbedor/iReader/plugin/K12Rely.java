/*
 * Stand-in for the host app's K12Rely: the host build's version code, read on each call from the
 * system property host.versionCode.
 */
package com.torbedor.iReader.plugin;

public class K12Rely {
    public static final int DEFAULT_VERSION_CODE = 14071053;

    public static int getVersionCode() {
        return Integer.getInteger("host.versionCode", DEFAULT_VERSION_CODE);
    }
}
