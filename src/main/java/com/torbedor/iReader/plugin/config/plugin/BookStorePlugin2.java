/*
 * Routes group and classroom URLs to five native pages of a second bookstore plugin. match tests
 * the URL path and returns one of five target codes, or 0. getEntryName turns the code into a page
 * name, and getBundle copies the query parameters each page needs into the bundle. getExtra
 * supplies no extra for any target.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.util.Util;

public class BookStorePlugin2 extends Plugin {
    private static final int TARGET_GROUP_LIB = 11; //群书库
    private static final int TARGET_STU_READ_PLAN = 3; //学生端阅读计划
    private static final int TARGET_TEACHER_READ_PLAN = 4; //老师端阅读计划
    private static final int TARGET_PUBLISH_READ_PLAN = 5;
    private static final int TARGET_PUBLISH_MISSION = 13;

    private static final String PLUGIN_BOOKSTORE2 = "pluginwebdiff_k12bookstore2";

    @Override
    public String getName() {
        return PLUGIN_BOOKSTORE2;
    }

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        // Order matters: /zybk/classRoom/taskDetail is a prefix of
        // /zybk/classRoom/taskDetailTeacher, so the teacher test must come first or teacher URLs
        // would open the student page.
        if (!TextUtils.isEmpty(url)) {
            //群书库:
            if (url.contains("/zybk/circle/library")) {
                return TARGET_GROUP_LIB;
            }

            if (url.contains("/zybk/classRoom/taskDetailTeacher")) {
                return TARGET_TEACHER_READ_PLAN;
            }

            if (url.contains("/zybk/classRoom/taskDetail")) {
                return TARGET_STU_READ_PLAN;
            }

            if (url.contains("/zybk/classRoom/publish/plan")) {
                return TARGET_PUBLISH_READ_PLAN;
            }

            // This pattern has no leading slash, so it also matches where
            // "zybk/circle/publishMission" ends a longer path segment.
            if (url.contains("zybk/circle/publishMission")) {
                return TARGET_PUBLISH_MISSION;
            }
        }
        return 0;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int target) {
        switch (target) {
            case TARGET_GROUP_LIB:
                return "GroupBookCornerFragment";
            case TARGET_STU_READ_PLAN:
                return "StuReadPlanFragment";
            case TARGET_TEACHER_READ_PLAN:
                return "TeacherReadPlanFragment";
            case TARGET_PUBLISH_READ_PLAN:
                return "PublishPlanFragment";
            case TARGET_PUBLISH_MISSION:
                return "PublishMissionFragment";
        }
        // Codes other than the five targets give null.
        return null;
    }

    @Override
    protected String getExtra(String url, Uri uri, int target) {
        return null;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        // Starts from the base class bundle and creates one if that returns null. Each case below
        // stops early when uri is null.
        bundle = super.getBundle(url, uri, bundle, target);

        if (bundle == null) {
            bundle = new Bundle();
        }

        switch (target) {
            case TARGET_GROUP_LIB:
                if (uri == null) {
                    break;
                }
                // circleId is stored even when absent (as null), while circleName is added only
                // when present.
                bundle.putString("circleId", uri.getQueryParameter("circleId"));
                String circleName = uri.getQueryParameter("circleName");
                if (!TextUtils.isEmpty(circleName)) {
                    bundle.putString("circleName", circleName);
                }
                break;
            case TARGET_STU_READ_PLAN:
                if (uri == null) {
                    break;
                }
                // The read-plan pages copy circleId, circleName and taskId as they are, so missing
                // parameters are stored as null.
                bundle.putString("circleId", uri.getQueryParameter("circleId"));
                bundle.putString("circleName", uri.getQueryParameter("circleName"));
                bundle.putString("taskId", uri.getQueryParameter("taskId"));
                break;
            case TARGET_TEACHER_READ_PLAN:
                if (uri == null) {
                    break;
                }
                bundle.putString("circleId", uri.getQueryParameter("circleId"));
                bundle.putString("circleName", uri.getQueryParameter("circleName"));
                bundle.putString("taskId", uri.getQueryParameter("taskId"));
                break;
            case TARGET_PUBLISH_READ_PLAN:
                if (uri == null) {
                    break;
                }
                String circleId = uri.getQueryParameter("circleId");
                String circleNameParam = uri.getQueryParameter("circleName");
                String owner = uri.getQueryParameter("owner");
                // Uri.getBooleanQueryParameter returns true when the parameter is absent, false
                // for "false" or "0" in any case, and true for any other value.
                boolean isShowOfflineReadPlan = uri.getBooleanQueryParameter("isPublishOfflineReadPlanOPEN", true);

                bundle.putString("circleId", circleId);
                bundle.putString("circleName", circleNameParam);
                bundle.putString("owner", owner);
                bundle.putBoolean("isPublishOfflineReadPlanOPEN", isShowOfflineReadPlan);
                break;
            case TARGET_PUBLISH_MISSION:
                if (uri == null) {
                    break;
                }
                bundle.putString("circleId", uri.getQueryParameter("circleId"));
                // publishType is read through Util.getIntValueFromUri with 3 as its last argument
                // and stored as an int, unlike the string values above.
                int publishType = Util.getIntValueFromUri(uri, "publishType", 3);
                bundle.putInt("publishType", publishType);
                String name = uri.getQueryParameter("circleName");
                if (!TextUtils.isEmpty(name)) {
                    bundle.putString("circleName", name);
                }
                break;
        }
        return bundle;
    }
}
