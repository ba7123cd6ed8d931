/*
 * Maps evaluation-report URLs to fragments. match picks one of three targets by path substring,
 * checking the teacher list, then the student list, then start-test. getEntryName sends both list
 * targets to one fragment and start-test to another. getBundle tells the two lists apart by an
 * integer role and reads query options for start-test.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class EvaluatePlugin extends Plugin {

    public static final String PLUGIN_EVALUATE = "pluginwebdiff_k12evaluate";

    //老师评估报告列表
    private static final int TARGET_TEACHER_EVALUATE_REPORT_LIST = 1;
    //学生评估报告列表
    private static final int TARGET_STU_EVALUATE_REPORT_LIST = 2;
    //发起评测
    private static final int TARGET_STU_WANT_EVALUATE = 3;

    public String getName() {
        return PLUGIN_EVALUATE;
    }

    /**
     * The first substring that matches decides the target, so a URL containing several of these
     * paths takes the earliest one.
     */
    public int match(String url, Uri uri, Bundle bundle) {

        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        if (url.contains("/zybk/report/abilityList/teacher")) {
            return TARGET_TEACHER_EVALUATE_REPORT_LIST;
        } else if (url.contains("/zybk/report/abilityList/student")) {
            return TARGET_STU_EVALUATE_REPORT_LIST;
        } else if (url.contains("/zybk/report/startTest")) {
            return TARGET_STU_WANT_EVALUATE;
        }

        return 0;
    }

    protected String getEntryName(String url, Uri uri, int target) {
        // Both list targets open the same fragment and are told apart only by evaluation_roleType
        // in getBundle; any other target gives null.
        if (target == TARGET_TEACHER_EVALUATE_REPORT_LIST || target == TARGET_STU_EVALUATE_REPORT_LIST) {
            return "ReadEvaluationFragment";
        } else if (target == TARGET_STU_WANT_EVALUATE) {
            return "EvaluteWelcomeFragment";
        }
        return null;
    }

    protected String getExtra(String url, Uri uri, int target) {
        // Every target gets an empty JSON object as its extra.
        return "{}";
    }

    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        // A null result from super is replaced by an empty Bundle, so the return value is never
        // null.
        Bundle result = super.getBundle(url, uri, bundle, target);

        if (result == null) {
            result = new Bundle();
        }

        if (target == TARGET_TEACHER_EVALUATE_REPORT_LIST) {
            result.putInt("evaluation_roleType", 1);
        } else if (target == TARGET_STU_EVALUATE_REPORT_LIST) {
            result.putInt("evaluation_roleType", 2);
        } else if (target == TARGET_STU_WANT_EVALUATE && uri != null) {
            // Only the exact lowercase "true" gives true; "TRUE", "1" or a missing value give
            // false.
            boolean isHide = "true".equals(uri.getQueryParameter("isHide"));
            result.putBoolean("isHide", isHide);
            String gradeIdStr = uri.getQueryParameter("gradeId");
            if (!TextUtils.isEmpty(gradeIdStr)) {
                // A non-numeric gradeId such as "g3" is dropped silently, leaving the key absent.
                try {
                    int gradeId = Integer.parseInt(gradeIdStr);
                    result.putInt("gradeId", gradeId);
                } catch (Throwable t) {

                }
            }
        }
        return result;
    }

}
