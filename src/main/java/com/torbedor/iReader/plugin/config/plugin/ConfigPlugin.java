/*
 * Plugin descriptor whose match always returns 0 and whose getPlugin, getEntryName and getExtra
 * return null for every input, so it only contributes its name.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

public class ConfigPlugin extends Plugin {

    public static final String PLUGIN_CONFIG = "pluginwebdiff_k12config";

    public String getName() {
        return PLUGIN_CONFIG;
    }

    public int match(String url, Uri uri, Bundle bundle) {
        return 0;
    }

    /**
     * Overrides getPlugin so that it yields null regardless of url, uri or target.
     */
    public String[] getPlugin(String url, Uri uri, int target) {
        return null;
    }

    protected String getEntryName(String url, Uri uri, int target) {
        return null;
    }

    protected String getExtra(String url, Uri uri, int target) {
        return null;
    }

}
