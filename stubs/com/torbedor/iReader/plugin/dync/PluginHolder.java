/*
 * Stand-in for the host app's PluginHolder: what PluginConfig answers for an address.
 */
package com.torbedor.iReader.plugin.dync;

import android.os.Bundle;

public class PluginHolder {
    public String mPluginId;
    public double mPluginVersion;
    public String mPageName;
    public String mExtra;
    public Bundle bundle;
}
