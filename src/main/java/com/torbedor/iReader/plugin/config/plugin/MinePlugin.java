/*
 * Routes the user-center pages to the k12mine plugin. match recognises the mine page either by a
 * uri path naming its fragment class or by account url paths. getEntryName then turns the target
 * into a short page name inside the plugin. getVersion picks a fixed local-install version on
 * older hosts and the base default otherwise, and the bundle is passed through but never left
 * null.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.config.PluginConfig;

public class MinePlugin extends Plugin {

    /**
     * Target codes returned by match and read by getEntryName; 0 is kept for no match.
     */
    private static final int TARGET_PAGE_MINE = 1;
    private static final int TARGET_PAGE_TAB_FRAGMENT = 2;
    public static final String PLUGIN_MINE = "pluginwebdiff_k12mine";


    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        // A path naming MineFragment matches before the url is looked at; the leading slash is
        // dropped, so "/com.torbedor.iReader.ui.fragment.MineFragment" becomes the class name.
        String uriString = uri.getPath();
        // An empty path would make substring(1, 0) throw, so it is compared unchanged.
        if (uriString.length() > 0) {
            uriString = uriString.substring(1, uriString.length());
        }
        if ("com.torbedor.iReader.ui.fragment.MineFragment".equals(uriString)) {
            return TARGET_PAGE_MINE;
        }

        // The path check above runs first, so a MineFragment path wins even when the url holds a
        // consume path.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("/zyuc/user/index")) {
                return TARGET_PAGE_MINE;
            } else if (url.contains("/zyuc/asset/consume")) {
                //消费记录
                return TARGET_PAGE_TAB_FRAGMENT;
            }

        }
        return 0;
    }

    @Override
    public String getVersion() {
        // Host version codes below 14071053 get the local-install version; newer hosts get the
        // base value. Either string is parsed as a double in getHolder.
        if (K12Rely.getVersionCode() < 14071053) {
            return String.valueOf(PluginConfig.VERSION_LOCAL_INSTALL);
        } else {
            return super.getVersion();
        }
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        Bundle result = super.getBundle(url, uri, bundle, target);
        if (result == null) {
            result = new Bundle();
        }

        return result;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int target) {

        switch (target) {

            case TARGET_PAGE_MINE:
                return "MineFragment";
            case TARGET_PAGE_TAB_FRAGMENT:
                return "TabFragment";
            default:
                // Unknown targets give no page name.
                return null;
        }
    }

    @Override
    protected String getExtra(String url, Uri uri, int target) {
        return null;
    }

    @Override
    public String getName() {
        return PLUGIN_MINE;
    }
}
