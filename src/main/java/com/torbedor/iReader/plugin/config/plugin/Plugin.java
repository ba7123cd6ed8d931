/*
 * Base for url-routed plugins. A subclass says through match which target, if any, a url hits.
 * getHolder then packs name, version, page name and extra into a PluginHolder, together with the
 * bundle from getBundle. The version string must parse as a double.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.plugin.dync.PluginHolder;

/**
 * Plugin基类
 */

public abstract class Plugin {
    public abstract int match(String url, Uri uri, Bundle bundle);

    public String getVersion() {
        // Parsed in getHolder, this becomes 2.147483647E9.
        return String.valueOf(Integer.MAX_VALUE);
    }

    public abstract String getName();

    public String[] getPlugin(String url, Uri uri, int target) {
        // The order is fixed as id, version, page name, extra, because getHolder reads these
        // indexes.
        return new String[]{getName(), getVersion(), getEntryName(url, uri, target), getExtra(url, uri, target)};
    }

    protected abstract String getEntryName(String url, Uri uri, int target);

    protected abstract String getExtra(String url, Uri uri, int target);

    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        return bundle;
    }

    public PluginHolder getHolder(String url, Uri uri, Bundle bundle, int target) {
        String[] value = getPlugin(url, uri, target);

        // An override returning null or another length yields a null holder.
        if (value != null && value.length == 4) {
            PluginHolder holder = new PluginHolder();
            holder.mPluginId = value[0];
            // A non-numeric version throws NumberFormatException here, before getBundle is
            // reached.
            holder.mPluginVersion = Double.parseDouble(value[1]);
            holder.mPageName = value[2];
            holder.mExtra = value[3];
            holder.bundle = getBundle(url, uri, bundle, target);
            return holder;
        }
        return null;
    }

    public boolean autoDownload() {
        return true;
    }
}
