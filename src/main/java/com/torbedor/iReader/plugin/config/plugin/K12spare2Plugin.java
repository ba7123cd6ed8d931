/*
 * Plugin descriptor whose match always returns 0 and whose getEntryName and getExtra return null,
 * so it contributes only its name.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

public class K12spare2Plugin extends Plugin {

	public static final String PLUGIN_K12SPARE2 = "pluginwebdiff_k12spare2";

	public String getName() {
		return PLUGIN_K12SPARE2;
	}

	public int match(String url, Uri uri, Bundle bundle) {
		return 0;
	}

	protected String getEntryName(String url, Uri uri, int target) {
		return null;
	}

	protected String getExtra(String url, Uri uri, int target) {
		return null;
	}
}
