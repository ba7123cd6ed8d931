/*
 * Plugin descriptor that never matches a URL and returns null for both entry name and extra, so it
 * only contributes a name and a version.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.config.PluginConfig;

public class CommonPlugin extends Plugin {

    public static final String PLUGIN_COMMON = "pluginwebdiff_k12common";

    public String getName() {
        return PLUGIN_COMMON;
    }

    public int match(String url, Uri uri, Bundle bundle) {
        return 0;
    }

    /**
     * The base version is used only when the host version code is at least 14071053. Below that,
     * PluginConfig.VERSION_LOCAL_INSTALL is reported as a string.
     */
    public String getVersion() {
        return K12Rely.getVersionCode() >= 14071053 ? super.getVersion() : String.valueOf(PluginConfig.VERSION_LOCAL_INSTALL);
    }

    protected String getEntryName(String url, Uri uri, int target) {
        return null;
    }

    protected String getExtra(String url, Uri uri, int target) {
        return null;
    }
}
