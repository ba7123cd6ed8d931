/*
 * Maps class-group (circle) URLs to fragments. match tests its conditions in a fixed order and
 * returns the first matching target constant, or 0. getEntryName turns that target into a fragment
 * name, returning null for 0 and for the unused value 10. getBundle copies per-target query
 * parameters into the fragment's arguments on top of the base bundle. Keys such as circleId,
 * circleName and owner are shared by several targets, so fragments read the same names.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.util.Util;
import com.torbedor.iReader.tools.LOG;

public class GroupPlugin extends Plugin {

    public static final String PLUGIN_GROUP = "pluginwebdiff_k12group";

    //班群主页
    private static final int TARGET_GROUP_DETAIL = 1;
    //班群新闻列表
    private static final int TARGET_GROUP_FEED = 2;
    //班群成员列表
    private static final int TARGET_GROUP_MEMBER = 3;
    //邀请成员
    private static final int TARGET_INVITE_GROUP_MEMBER = 4;
    //申请表单列表
    private static final int TARGET_GROUP_APPLY_LIST = 5;
    //申请加入的详情页
    private static final int TARGET_GROUP_JOIN_GROUP = 6;
    //创建班群
    private static final int TARGET_GROUP_CREATE_GROUP = 7;
    //直接跳到班群发布页
    private static final int TARGET_GROUP_PUBLISH_FEED = 8;
    //班群任务列表
    private static final int TARGET_GROUP_TASK_LIST = 9;
    //班群设置页面
    private static final int TARGET_GROUP_SETTING = 11;
    //班群H5嵌套页面
    private static final int TARGET_GROUP_NEED_JS_CALLBACK = 12;
    //班群任务作业详情页
    private static final int TARGET_GROUP_TASK_DETAIL = 13;
    //班群首页
    private static final int TARGET_GROUP_GROUP_HOME = 14;
    //发布实验/游戏/抄写列表
    private static final int TARGET_GROUP_PUBLISH_ENTRIES = 15;
    //发布音视频作品
    private static final int TARGET_GROUP_PUBLISH_WORKS = 16;
    //作品管理
    private static final int TARGET_GROUP_WORKS_MANAGER = 17;
    //作品草稿箱
    private static final int TARGET_GROUP_WORKS_DRAFT = 18;

    /**
     * Web tabs page; getEntryName sends it to GroupFeedCommentFragment.
     */
    private static final int TARGET_GROUP_WEB_TAB_PAGE = 19;

    /**
     * Page matched on one fixed host and path; getBundle marks it so the hosting activity is asked
     * to finish.
     */
    private static final int TARGET_GROUP_WEB_EMPTY_Fragment = 20;

    public String getName() {
        return PLUGIN_GROUP;
    }

    /**
     * Every check is a substring or prefix test, and the first hit wins, so the order of the
     * branches decides overlapping URLs.
     */
    public int match(String url, Uri uri, Bundle bundle) {

        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        // Web pages needing the script bridge are matched first, before any path check below. They
        // are found by path prefix, by "wvi=zygroup" anywhere in the url, or by index.php with
        // ca=Vip.Index. All of these sit inside the uri and path null checks, so with a null uri
        // even "wvi=zygroup" is not seen. Example: ".../zytc/public/index.php?ca=Vip.Index" gives
        // 12.
        if ((uri != null && uri.getPath() != null && (
                uri.getPath().startsWith("/zygroup/") ||
                        uri.getPath().startsWith("/zyuc/points/") || url.contains("wvi=zygroup") ||
                        (uri.getPath().startsWith("/zytc/public/index.php") && "Vip.Index".equals(uri.getQueryParameter("ca")))))) {
            return TARGET_GROUP_NEED_JS_CALLBACK;
        } else if (url.contains("/ClassHomeFragment")) {
            return TARGET_GROUP_GROUP_HOME;
        } else if (url.contains("zybk/circle/taskDetail")) {
            // Several patterns below have no leading slash, so they also match where "zybk" is
            // preceded by other text.
            return TARGET_GROUP_TASK_DETAIL;
        } else if (url.contains("/zybk/group/publish/feed")) {
            return TARGET_GROUP_PUBLISH_FEED;
        } else if (url.contains("/zybk/circle/detail")) {
            return TARGET_GROUP_DETAIL;
        } else if (url.contains("/zybk/circle/feed")) {
            return TARGET_GROUP_FEED;
        } else if (url.contains("/zybk/circle/member")) {
            return TARGET_GROUP_MEMBER;
        } else if (url.contains("/zybk/circle/invite")) {
            return TARGET_INVITE_GROUP_MEMBER;
        } else if (url.contains("/zybk/group/apply/list")) {
            return TARGET_GROUP_APPLY_LIST;
        } else if (url.contains("/zybk/circle/joinCircle")) {
            return TARGET_GROUP_JOIN_GROUP;
        } else if (url.contains("/zybk/circle/createCircle")) {
            return TARGET_GROUP_CREATE_GROUP;
        } else if (url.contains("zybk/circle/taskList")) {
            return TARGET_GROUP_TASK_LIST;
        } else if (url.contains("zybk/circle/circleSetting")) {
            return TARGET_GROUP_SETTING;
        } else if (url.contains("zybk/circle/publishEntries")) {
            return TARGET_GROUP_PUBLISH_ENTRIES;
        } else if (url.contains("zybk/circle/publishWorks")) {
            return TARGET_GROUP_PUBLISH_WORKS;
        } else if (url.contains("zybk/circle/worksManager")) {
            return TARGET_GROUP_WORKS_MANAGER;
        } else if (url.contains("zybk/circle/worksDraft")) {
            return TARGET_GROUP_WORKS_DRAFT;
        }else if (url.contains("zybk/circle/webtabsPage")) {
            return TARGET_GROUP_WEB_TAB_PAGE;
        }else if (url.contains("ah2.torbedor.com/zybook/u/p/book.php")) {
            return TARGET_GROUP_WEB_EMPTY_Fragment;
        }
        // No pattern matched, so getEntryName will yield null for this URL.
        return 0;
    }

    protected String getEntryName(String url, Uri uri, int target) {
        // Stays null for target 0 and for any value without a case, such as 10.
        String entryName = null;
        switch (target) {
            case TARGET_GROUP_DETAIL:
                entryName = "GroupDetailFragment";
                break;
            case TARGET_GROUP_FEED:
                entryName = "GroupNewsListFragment";
                break;
            case TARGET_GROUP_MEMBER:
                entryName = "GroupManagerMemberFragment";
                break;
            case TARGET_INVITE_GROUP_MEMBER:
                entryName = "InviteMemberFragment";
                break;
            case TARGET_GROUP_APPLY_LIST:
                entryName = "ApplyGroupListFragment";
                break;
            case TARGET_GROUP_JOIN_GROUP:
                entryName = "GroupJoinFragment";
                break;
            case TARGET_GROUP_CREATE_GROUP:
                entryName = "GroupCreateFragment";
                break;
            case TARGET_GROUP_PUBLISH_FEED:
                entryName = "GroupPublishFragment";
                break;
            case TARGET_GROUP_TASK_LIST:
                entryName = "GroupTaskListFragment";
                break;
            case TARGET_GROUP_SETTING:
                entryName = "GroupSettingFragment";
                break;
            case TARGET_GROUP_NEED_JS_CALLBACK:
                entryName = "GroupWebViewFragment";
                break;
            case TARGET_GROUP_TASK_DETAIL:
                entryName = "GroupTaskDetailFragment";
                break;
            case TARGET_GROUP_GROUP_HOME:
                entryName = "ClassHomeFragment";
                break;
            case TARGET_GROUP_PUBLISH_ENTRIES:
                entryName = "GroupPublishEntriesFragment";
                break;
            case TARGET_GROUP_PUBLISH_WORKS:
                entryName = "GroupPublishWorksFragment";
                break;
            case TARGET_GROUP_WORKS_MANAGER:
                entryName = "GroupWorksManagerFragment";
                break;
            case TARGET_GROUP_WORKS_DRAFT:
                entryName = "GroupWorksDraftFragment";
                break;
            case TARGET_GROUP_WEB_TAB_PAGE:
                entryName = "GroupFeedCommentFragment";
                break;
            case TARGET_GROUP_WEB_EMPTY_Fragment:
                entryName = "EmptyFinishFragment";
                break;
        }
        return entryName;
    }

    protected String getExtra(String url, Uri uri, int target) {
        // Every target gets an empty JSON object as its extra.
        return "{}";
    }

    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        // A null result from super is replaced by an empty Bundle, so every case below can put
        // keys without a null check.
        Bundle result = super.getBundle(url, uri, bundle, target);

        if (result == null) {
            result = new Bundle();
        }

        switch (target) {
            case TARGET_GROUP_WEB_EMPTY_Fragment:
                // Only this key is added; the fragment receives no query parameters.
                result.putBoolean("isFinishActivity", true);
                break;
            case TARGET_GROUP_DETAIL:
                if (uri != null) {
                    String groupId = uri.getQueryParameter("circleId");
                    String groupName = uri.getQueryParameter("circleName");
                    // circleId is put even when missing (as null), but circleName only when
                    // non-empty, so an absent name leaves no key at all.
                    result.putString("circleId", groupId);
                    if (!TextUtils.isEmpty(groupName)) {
                        result.putString("circleName", groupName);
                    }
                }
                break;
            case TARGET_GROUP_FEED:
                if (uri != null) {
                    String groupId = uri.getQueryParameter("circleId");
                    String groupName = uri.getQueryParameter("circleName");
                    String ownerId = uri.getQueryParameter("owner");
                    // All four keys are put even when parameters are missing, giving null strings
                    // and memberCount 0.
                    int memberCount = Util.getIntValueFromUri(uri, "memberCount", 0);
                    result.putString("circleId", groupId);
                    result.putString("circleName", groupName);
                    result.putString("owner", ownerId);
                    result.putInt("memberCount", memberCount);
                }
                break;
            case TARGET_GROUP_MEMBER:
                if (uri != null) {
                    try {
                        String groupId = uri.getQueryParameter("circleId");
                        String ownerId = uri.getQueryParameter("owner");
                        // Android returns false for a missing value, or for "false" or "0" in any
                        // case; any other present value gives true.
                        boolean isTeacher = uri.getBooleanQueryParameter("isManagerMember", false);
                        result.putString("circleId", groupId);
                        result.putString("owner", ownerId);
                        result.putBoolean("isManagerMember", isTeacher);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                break;
            case TARGET_GROUP_APPLY_LIST:
                if (uri != null) {
                    String applyType = uri.getQueryParameter("applyType");
                    // applyType is added only when present and non-empty.
                    if (!TextUtils.isEmpty(applyType)) {
                        result.putString("applyType", applyType);
                    }
                }
                break;
            case TARGET_INVITE_GROUP_MEMBER:
                if (uri != null) {
                    String groupId = uri.getQueryParameter("circleId");
                    String groupName = uri.getQueryParameter("circleName");
                    result.putString("circleId", groupId);
                    if (!TextUtils.isEmpty(groupName)) {
                        result.putString("circleName", groupName);
                    }
                }
                break;
            case TARGET_GROUP_JOIN_GROUP:
                // isFromWeb is true only for lowercase "http:" or "https:" prefixes, so a url
                // starting with "HTTPS:" gives false. A deep link with any other scheme likewise
                // gives false.
                if (uri != null && url != null) {
                    boolean isFromWeb = url.startsWith("http:") || url.startsWith("https:");
                    result.putBoolean("isFromWeb", isFromWeb);
                    String inviteCode = uri.getQueryParameter("inviteCode");
                    if (!TextUtils.isEmpty(inviteCode)) {
                        result.putString("inviteCode", inviteCode);
                    }
                }
                break;
            case TARGET_GROUP_CREATE_GROUP:
                if (uri != null && url != null) {
                    boolean isFromWeb = url.startsWith("http:") || url.startsWith("https:");
                    result.putBoolean("isFromWeb", isFromWeb);
                }
                break;
            case TARGET_GROUP_PUBLISH_FEED:
                if (uri != null) {
                    try {
                        // A missing or non-numeric source makes parseInt throw
                        // NumberFormatException, which is logged, and no keys are put. Only source
                        // 1 fills the bundle; for example, source=2 leaves it unchanged.
                        int source = Integer.parseInt(uri.getQueryParameter("source"));
                        String callback = uri.getQueryParameter("callback");
                        if (source == 1) {
                            String circleId = uri.getQueryParameter("circleId");
                            String circleName = uri.getQueryParameter("circleName");
                            String taskId = uri.getQueryParameter("taskId");
                            // Only the exact string "1" marks the publish as a group one.
                            boolean isGroup = "1".equals(uri.getQueryParameter("isGroup"));
                            if (!TextUtils.isEmpty(circleId)) {
                                result.putString("circleId", circleId);
                            }
                            if (!TextUtils.isEmpty(circleName)) {
                                result.putString("circleName", circleName);
                            }
                            if (!TextUtils.isEmpty(taskId)) {
                                result.putString("taskId", taskId);
                            }
                            if (!TextUtils.isEmpty(callback)) {
                                result.putString("callback", callback);
                            }
                            result.putBoolean("isGroup", isGroup);
                            // publishType 1 is set only on this source-1 path.
                            result.putInt("publishType", 1);
                        }
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                break;
            case TARGET_GROUP_TASK_LIST:
                if (uri != null) {
                    try {
                        // isGroup becomes true only when the parameter reads as 1; a missing
                        // parameter uses the default 0, which gives false.
                        int isGroup = Util.getIntValueFromUri(uri, "isGroup", 0);
                        String groupId = uri.getQueryParameter("circleId");
                        String groupName = uri.getQueryParameter("circleName");
                        String ownerId = uri.getQueryParameter("owner");
                        result.putString("circleId", groupId);
                        result.putString("circleName", groupName);
                        result.putString("owner", ownerId);
                        result.putBoolean("isGroup", isGroup == 1 ? true : false);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                break;
            case TARGET_GROUP_SETTING:
                if (uri != null) {
                    try {
                        // Source defaults to 1, and only source 2 sets isFromWeb to true.
                        int source = Util.getIntValueFromUri(uri, "source", 1);
                        String circleId = uri.getQueryParameter("circleId");
                        result.putString("circleId", circleId);
                        result.putBoolean("isFromWeb", source == 2);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                break;
            case TARGET_GROUP_NEED_JS_CALLBACK:
                // The web-view target gets no extra keys here.
                break;
            case TARGET_GROUP_PUBLISH_ENTRIES:
                if (uri != null) {
                    try {
                        String gameId = uri.getQueryParameter("gameId");
                        if (!TextUtils.isEmpty(gameId)) {
                            result.putString("gameId", gameId);
                        }
                        // type defaults to 8 and is passed on as publishType; source defaults to
                        // 1. circleId and circleName are put even when null.
                        int fromType = Util.getIntValueFromUri(uri, "type", 8);
                        int source = Util.getIntValueFromUri(uri, "source", 1);
                        result.putInt("publishType", fromType);
                        result.putInt("source", source);
                        String circleId = uri.getQueryParameter("circleId");
                        String circleName = uri.getQueryParameter("circleName");
                        result.putString("circleId", circleId);
                        result.putString("circleName", circleName);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                break;
            case TARGET_GROUP_PUBLISH_WORKS:
                if (uri != null) {
                    try {
                        // type defaults to 1 and is stored under "work_type". The other three keys
                        // are added only when non-empty.
                        int type = Util.getIntValueFromUri(uri, "type", 1);
                        String callback = uri.getQueryParameter("callback");
                        result.putInt("work_type", type);
                        String circleId = uri.getQueryParameter("circleId");
                        String circleName = uri.getQueryParameter("circleName");
                        if (!TextUtils.isEmpty(circleId)) {
                            result.putString("circleId", circleId);
                        }
                        if (!TextUtils.isEmpty(circleName)) {
                            result.putString("circleName", circleName);
                        }
                        if (!TextUtils.isEmpty(callback)) {
                            result.putString("callback", callback);
                        }
                    } catch (Throwable t) {
                        LOG.e(t);
                    }
                }
                break;
            case TARGET_GROUP_TASK_DETAIL:
                if (uri != null) {
                    try {
                        String circleId = uri.getQueryParameter("circleId");
                        String circleName = uri.getQueryParameter("circleName");
                        String ownerId = uri.getQueryParameter("owner");
                        String taskId = uri.getQueryParameter("taskId");
                        // taskType defaults to -1 when absent and is stored under "publishType".
                        // The string keys are put even when null.
                        int taskType = Util.getIntValueFromUri(uri, "taskType", -1);
                        result.putString("circleId", circleId);
                        result.putString("circleName", circleName);
                        result.putString("owner", ownerId);
                        result.putString("taskId", taskId);
                        result.putInt("publishType", taskType);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                break;
            // Home, tabs page, draft box and works manager add nothing, so they receive only the
            // base bundle.
            case TARGET_GROUP_GROUP_HOME:

                break;
            case TARGET_GROUP_WEB_TAB_PAGE:

                break;
            case TARGET_GROUP_WORKS_DRAFT:

                break;
            case TARGET_GROUP_WORKS_MANAGER:

                break;
        }
        return result;
    }

}
