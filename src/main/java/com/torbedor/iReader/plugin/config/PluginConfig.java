package com.torbedor.iReader.plugin.config;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.plugin.BookDetailPlugin;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin2;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin3;
import com.torbedor.iReader.plugin.config.plugin.CommonPlugin;
import com.torbedor.iReader.plugin.config.plugin.ConfigPlugin;
import com.torbedor.iReader.plugin.config.plugin.EvaluatePlugin;
import com.torbedor.iReader.plugin.config.plugin.GroupPlugin;
import com.torbedor.iReader.plugin.config.plugin.K12spare2Plugin;
import com.torbedor.iReader.plugin.config.plugin.Main;
import com.torbedor.iReader.plugin.config.plugin.MinePlugin;
import com.torbedor.iReader.plugin.config.plugin.Plugin;
import com.torbedor.iReader.plugin.config.plugin.VideoLessonPlugin;
import com.torbedor.iReader.plugin.dync.PluginHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 管理所有Plugin信息
 */
public final class PluginConfig {
    // 插件入口的url前缀
    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";
    private static final String SCHEME_PLUGIN = "plugin";
    private static final String SCHEME_PAGE = "page";

    /**
     * Used as the version string "0" when a URL has no port and its plugin id isn't registered.
     */
    public static final int VERSION_LOCAL_INSTALL = 0;
    public static final int VERSION_NEWEST = Integer.MAX_VALUE;

    /**
     * Registration order is lookup priority: the scans below stop at the first plugin whose match
     * returns a positive code, so a URL that two plugins accept goes to the earlier one.
     */
    private static final ArrayList<Plugin> PLUGINS = new ArrayList<>();

    static {
        PLUGINS.add(new BookDetailPlugin());
        PLUGINS.add(new BookStorePlugin());
        PLUGINS.add(new ConfigPlugin());
        PLUGINS.add(new BookStorePlugin3());
        PLUGINS.add(new BookStorePlugin2());
        PLUGINS.add(new GroupPlugin());
        PLUGINS.add(new EvaluatePlugin());
        PLUGINS.add(new CommonPlugin());
        PLUGINS.add(new MinePlugin());
        PLUGINS.add(new VideoLessonPlugin());
        PLUGINS.add(new K12spare2Plugin());
        PLUGINS.add(new Main());
    }

    public static PluginHolder queryPluginFromUrl(String url, Bundle bundle) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String scheme;
        Uri uri;

        try {
            uri = Uri.parse(url);
            scheme = uri.getScheme();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        PluginHolder ph = queryHttpSchme(url, uri, bundle);
        if (ph == null && PluginConfig.SCHEME_PLUGIN.equalsIgnoreCase(scheme)) {
            ph = queryPluginSchme(url, uri, bundle);
        }

        return ph;
    }

    /**
     * Unlike the bundle variant, this picks the route by scheme alone: http and https go to the
     * plugin scan, plugin and page go to their own parsers, and any other scheme or no scheme
     * returns null.
     */
    public static String[] queryPluginFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String scheme;
        Uri uri;

        try {
            uri = Uri.parse(url);
            scheme = uri.getScheme();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (SCHEME_HTTP.equalsIgnoreCase(scheme) || SCHEME_HTTPS.equalsIgnoreCase(scheme)) {
            return queryHttpSchme(url, uri);
        }
        if (SCHEME_PLUGIN.equalsIgnoreCase(scheme)) {
            return queryPluginSchme(url, uri);
        }
        if (SCHEME_PAGE.equalsIgnoreCase(scheme)) {
            return queryPageSchme(url, uri);
        }

        return null;

    }

    private static PluginHolder queryHttpSchme(String url, Uri uri, Bundle bundle) {
        if (TextUtils.isEmpty(url) || uri == null) {
            return null;
        }

        // The positive match code is passed back into getHolder so the plugin builds the holder
        // for that particular target.
        for (Plugin plugin : PLUGINS) {
            int nTarget = plugin.match(url, uri, bundle);
            if (nTarget > 0) {
                return plugin.getHolder(url, uri, bundle, nTarget);
            }
        }

        return null;
    }

    private static String[] queryHttpSchme(String url, Uri uri) {
        for (Plugin plugin : PLUGINS) {
            int nTarget = plugin.match(url, uri, null);
            if (nTarget > 0) {
                return plugin.getPlugin(url, uri, nTarget);
            }
        }

        return null;
    }

    /**
     * plugin://id:ver/fragmentName?key=key
     */
    private static PluginHolder queryPluginSchme(String url, Uri uri, Bundle bundle) {
        try {
            String pluginId = uri.getHost();
            int version = uri.getPort();
            String fragmentName = uri.getPath();
            String key = uri.getQueryParameter("key");

            if (fragmentName.length() > 0) {
                fragmentName = fragmentName.substring(1, fragmentName.length());
            }
            // 获取插件的防范版本
            Plugin plugin = findPlugin(pluginId);
            // Uri.getPort returns -1 when the URL has no port. The version then comes from the
            // registered plugin's getVersion, or "0" if the id isn't registered. A non-numeric
            // version makes parseDouble throw, which the catch below turns into null.
            String ver = version > 0 ? String.valueOf(version) : (plugin != null ? plugin.getVersion() : "" + VERSION_LOCAL_INSTALL);
            Double pluginVersion = Double.parseDouble(ver);

            PluginHolder ph;

            // The key ch_readClub_detail sets the page to ClubDetailFragment whatever the path
            // says.
            if ("ch_readClub_detail".equals(key)) {
                ph = new PluginHolder();
                ph.mPluginId = pluginId;
                ph.mPluginVersion = pluginVersion;
                ph.mPageName = "ClubDetailFragment";
                ph.bundle = bundle;

            } else if (plugin != null && plugin.getName().equals(BookStorePlugin.PLUGIN_BOOKSTORE) &&
                    "BookStoreFragment".equals(fragmentName)) {
                // The bookstore page is delegated to the bookstore plugin itself, so its own match
                // and getHolder decide the target, as for an http URL.
                ph = plugin.getHolder(url, uri, bundle, plugin.match(url, uri, bundle));
            } else {
                ph = new PluginHolder();
                ph.mPluginId = pluginId;
                ph.mPluginVersion = pluginVersion;
                ph.mPageName = fragmentName;
                ph.bundle = bundle;
            }

            return ph;
        } catch (Exception e) {
            // Any failure, including a null path, ends in null rather than an exception for the
            // caller.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * plugin://id:ver/fragmentName?key=key
     */
    private static String[] queryPluginSchme(String url, Uri uri) {
        try {
            String pluginId = uri.getHost();
            int version = uri.getPort();
            String fragmentName = uri.getPath();
            String key = uri.getQueryParameter("key");

            if (fragmentName.length() > 0) {
                fragmentName = fragmentName.substring(1, fragmentName.length());
            }
            // 获取插件的防范版本
            Plugin plugin = findPlugin(pluginId);

            String ver = version > 0 ? String.valueOf(version) : (plugin != null ? plugin.getVersion() : "" + VERSION_LOCAL_INSTALL);

            // This branch fills the extra slot with an empty string; the general case below uses
            // null.
            if ("ch_readClub_detail".equals(key)) {
                return new String[]{pluginId, // 插件id
                        ver, // 插件版本号
                        "ClubDetailFragment", // 页面路径
                        ""}; // 扩展字段
            }


            if (plugin != null && plugin.getName().equals(BookStorePlugin.PLUGIN_BOOKSTORE) &&
                    "BookStoreFragment".equals(fragmentName)) {
                return plugin.getPlugin(url, uri, plugin.match(url, uri, null));
            }
            return new String[]{pluginId, // 插件id
                    ver, // 插件版本号
                    fragmentName, // 页面路径
                    null}; // 扩展字段
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * page://?key=fragmentName
     */
    private static String[] queryPageSchme(String url, Uri uri) {
        // Host, port and path are read as in the plugin scheme, but there is no try block here, so
        // exceptions reach the caller.
        String fragmentName = uri.getPath();
        if (fragmentName.length() > 0) {
            fragmentName = fragmentName.substring(1, fragmentName.length());
        }
        String pluginId = uri.getHost();
        int version = uri.getPort();
        Plugin plugin = findPlugin(pluginId);
        String ver = version > 0 ? String.valueOf(version) : (plugin != null ? plugin.getVersion() : "" + VERSION_LOCAL_INSTALL);
        return new String[]{pluginId, ver, fragmentName, null};
    }

    /**
     * The registered plugin with this name, or null.
     */
    private static Plugin findPlugin(String name) {
        // Names are compared exactly, case included. A null name matches nothing and yields null.
        for (Plugin p : PLUGINS) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Returns the names of the registered plugins whose autoDownload is true, in registration
     * order, or an empty list when none is.
     */
    public static ArrayList<String> getForceUpdatePlugins() {
        ArrayList<String> list = new ArrayList<>();
        for (Plugin plugin : PLUGINS) {
            if (plugin.autoDownload()) {
                list.add(plugin.getName());
            }
        }
        return list;
    }

    /**
     * 查找某个方法
     */
    public static Method getMethod(Class cs, String name, Class... parameterTypes) {
        Method method = null;
        // Walks from cs up through its superclasses, and getDeclaredMethod also finds private
        // methods, which setAccessible then lets the caller invoke. The lookup exception is
        // swallowed so the search moves on to the parent. Past Object the superclass is null and
        // the loop ends, returning null if nothing matched. Interfaces are not searched.
        while (method == null && cs != null) {
            try {
                method = cs.getDeclaredMethod(name, parameterTypes);
                if (method != null) {
                    method.setAccessible(true);
                }
            } catch (Exception e) {
            }
            // 如果不存在就到父类里面去查找
            if (method == null) {
                cs = cs.getSuperclass();
            }
        }
        return method;
    }

    /**
     * API apiVersion code
     **/
    public static int getAPIVersionCode() {
        return 752;
    }
}
