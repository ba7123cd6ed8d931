/*
 * Routes addresses the way the host app does and prints PluginConfig's answers, so someone can
 * check a route by hand without a device. It first makes a live Robolectric activity the current
 * activity and prints the start-up answers. Then each address from the white-space separated
 * system property "urls" is routed with a fresh Bundle, which holds the optional "webUrl" under
 * "url". The printout gives the holder's fields and bundle keys, or a note that nothing matched,
 * followed by the plain array lookup.
 */
package com.torbedor.iReader.plugin.config;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.util.Util;
import com.torbedor.iReader.plugin.dync.PluginHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Does the host app's part under Robolectric: routes the addresses in the system property "urls"
 * (separated by white space) and prints what PluginConfig answers.
 * Run: mvn -q test -Dtest=HostExample -Durls="..." [-DwebUrl=...]
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void routeAddresses() {
        // setup() runs the activity through its start-up, so routes that post work to the current
        // activity have a real one to use.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginRely.setCurrActivity(activity);
        System.out.println("plug-ins to download: " + PluginConfig.getForceUpdatePlugins());
        System.out.println("host build must be updated: " + Util.needForceUpdate());

        String webUrl = System.getProperty("webUrl");
        // Trimming first matters: "  a  b " becomes "a  b" and splits into "a" and "b", while an
        // unset property gives one empty string, which the check below skips.
        for (String address : System.getProperty("urls", "").trim().split("\\s+")) {
            if (address.isEmpty()) {
                continue;
            }
            // A new bundle for each address, because the returned holder can carry this same
            // bundle with keys added to it.
            Bundle bundle = new Bundle();
            if (webUrl != null) {
                bundle.putString("url", webUrl);
            }
            System.out.println(address);
            PluginHolder holder = PluginConfig.queryPluginFromUrl(address, bundle);
            if (holder == null) {
                System.out.println("  no plug-in takes this address");
            } else {
                System.out.println("  plug-in: " + holder.mPluginId + ", version " + holder.mPluginVersion);
                System.out.println("  page: " + holder.mPageName + ", extra: " + holder.mExtra);
                for (String key : holder.bundle.keySet()) {
                    System.out.println("  bundle " + key + " = " + holder.bundle.get(key));
                }
            }
            System.out.println("  plain lookup: " + Arrays.toString(PluginConfig.queryPluginFromUrl(address)));
            // Runs the tasks that routing posted to the main looper, such as the jump route's
            // transition reset, before the next address is routed.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
