/*
 * Opens video lesson detail pages from a plugin. Urls with the video-detail path get target 1, and
 * the entry becomes VideoLessonDetailFragment. getBundle turns the courseId and autoplay query
 * values into typed bundle entries. Other targets get the passed bundle, or an empty one,
 * unchanged. The extra is an empty JSON object rather than null.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

/**
 * 视频课详情
 */

public class VideoLessonPlugin extends Plugin {

    private static final int TARGET_VIDEO_DETAIL = 1;
    public static final String PLUGIN_VIDEO_LESSON = "pluginwebdiff_k12spare1";


    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        if (!TextUtils.isEmpty(url) && url.contains("/zybk/video/detail")) {
            return TARGET_VIDEO_DETAIL;
        }
        return 0;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        Bundle result = super.getBundle(url, uri, bundle, target);
        if (result == null) {
            result = new Bundle();
        }

        // Query values are read only for the detail target and a non-null uri.
        if (target == TARGET_VIDEO_DETAIL && uri != null) {
            String courseId = uri.getQueryParameter("courseId");
            String autoPlay = uri.getQueryParameter("autoplay");

            if (!TextUtils.isEmpty(courseId)) {
                // A non-numeric or out-of-range courseId, such as "12a", is logged and left out
                // rather than failing the launch.
                try {
                    result.putInt("courseId", Integer.parseInt(courseId));
                } catch (Throwable e) {
                    LOG.e(e);
                }

            }

            // Only the exact lowercase "true" turns autoplay on; "1" or "TRUE" leave the key
            // unset.
            if (!TextUtils.isEmpty(autoPlay) && "true".equals(autoPlay)) {
                //自动播放
                result.putBoolean("autoPlay", true);
            }
            // Set for every detail launch, whether or not the query values were found.
            result.putBoolean("newActivity", true);
        }
        return result;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int target) {
        switch (target) {
            case TARGET_VIDEO_DETAIL:
                return "VideoLessonDetailFragment";
            default:
                return null;
        }
    }

    @Override
    protected String getExtra(String url, Uri uri, int target) {
        return "{}";
    }

    @Override
    public String getName() {
        return PLUGIN_VIDEO_LESSON;
    }
}
