/*
 * Checks PluginConfig's routing one job at a time, by the plugin id, page name, version, extra
 * JSON and bundle keys that queryPluginFromUrl returns for a given address. Later tests cover the
 * plain String[] lookup, the start-up answers that depend on host.versionCode, and getMethod. The
 * tests share process-wide state: the system properties host.versionCode and host.netType, the
 * current activity, and PluginConfig's private PLUGINS list. The @After method resets the first
 * three, and the one test that changes PLUGINS undoes its change in a finally block.
 */
package com.torbedor.iReader.plugin.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.plugin.CommonPlugin;
import com.torbedor.iReader.plugin.config.plugin.Plugin;
import com.torbedor.iReader.plugin.config.util.Util;
import com.torbedor.iReader.plugin.dync.PluginHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Each job of the plug-in configuration, called as the host calls PluginConfig, then the rules
 * the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginConfigTest {
    private static final String BASE = "https://ah2.torbedor.com";
    /**
     * A host page address that is not routed by its own path; webFragmentRoutesByBundleUrl shows
     * that the target comes from the bundle's "url" key.
     */
    private static final String WEB_FRAGMENT = "page://main/com.torbedor.iReader.ui.fragment.WebFragment";
    /**
     * In the plain lookup the same version shows up as the string "2147483647", which is
     * Integer.MAX_VALUE.
     */
    private static final double NEWEST = PluginConfig.VERSION_NEWEST;

    /**
     * These are static, process-wide settings. Without this reset, an offline net type or a low
     * version code left by one test would change the routes seen by the tests that run after it.
     */
    @After
    public void clearHost() {
        System.clearProperty("host.versionCode");
        System.clearProperty("host.netType");
        PluginRely.setCurrActivity(null);
    }

    /**
     * Each call gets an empty bundle, so keys written by one route can't appear in another route's
     * result.
     */
    private static PluginHolder route(String url) {
        return PluginConfig.queryPluginFromUrl(url, new Bundle());
    }

    /**
     * A null holder makes the first assertEquals throw NullPointerException rather than fail
     * cleanly, so addresses expected to give null go through the one-argument form.
     */
    private static PluginHolder route(String url, String plugin, String page) {
        PluginHolder holder = route(url);
        assertEquals(plugin, holder.mPluginId);
        assertEquals(page, holder.mPageName);
        return holder;
    }

    // Job 1
    @Test
    public void bookDetailRoutes() {
        // The bid query value becomes the bundle's "bookid"; the case below shows that a bid of
        // the literal text "null" gives no route at all.
        PluginHolder detail = route(BASE + "/zybk/detail/index?bid=123", "pluginwebdiff_k12bookdetail", "BookDetailFragment");
        assertEquals("123", detail.bundle.getString("bookid"));
        assertEquals(NEWEST, detail.mPluginVersion, 0);

        // The two comment addresses open the same page with different bundles: Book_Comments gives
        // entrance 8, 500 characters and fromType 3, while SelfPub.AddComment gives entrance 7,
        // 2000 characters and no fromType.
        Bundle bookComment = route(BASE + "/main.php?ca=Book_Comments.Comments", "pluginwebdiff_k12bookdetail", "BookCommentFragmentNew").bundle;
        assertEquals(8, bookComment.getInt("supportEntrance"));
        assertEquals(500, bookComment.getInt("maxCount"));
        assertEquals(3, bookComment.getInt("fromType"));
        assertTrue(bookComment.getBoolean("newActivity"));
        Bundle banli = route(BASE + "/main.php?ca=SelfPub.AddComment", "pluginwebdiff_k12bookdetail", "BookCommentFragmentNew").bundle;
        assertEquals(7, banli.getInt("supportEntrance"));
        assertEquals(2000, banli.getInt("maxCount"));
        assertFalse(banli.containsKey("fromType"));

        assertNull(route(BASE + "/main.php?ca=User_Space.Index&un=reader"));
        assertNull(route(BASE + "/zybk/detail/index?bid=null"));
    }

    @Test
    public void jumpRoutePostsTransitionOffToCurrentActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginRely.setCurrActivity(activity);
        // A nonzero pending transition is set first so the test can see it cleared. It is still 7
        // right after routing and drops to 0 only once the looper idles, so the reset is posted to
        // the main thread, not done during the route.
        activity.overridePendingTransition(7, 7);

        route(BASE + "/zybk/detail/jump?bid=1", "pluginwebdiff_k12bookdetail", "CaptureJumpFragment");
        assertEquals(7, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(0, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    // Job 2
    @Test
    public void bookstoreRoutes() throws Exception {
        // The channel home page has an empty page name and sends its settings as JSON in mExtra:
        // style 3 plus the key taken from the address.
        PluginHolder home = route(BASE + "/zybk/channel/index?key=ch_readClub", "pluginwebdiff_k12bookstore", "");
        JSONObject extra = new JSONObject(home.mExtra);
        assertEquals(3, extra.getInt("style"));
        assertEquals("ch_readClub", extra.getString("key"));

        route(BASE + "/main.php?ca=Book.GetList&sectionId=12", "pluginwebdiff_k12bookstore", "");
        route(BASE + "/zybk/yousheng/index?act=rank", "pluginwebdiff_k12bookstore", "VoiceRankFragment");
        route(BASE + "/zybk/comic/index?act=zhuifan", "pluginwebdiff_k12bookstore", "CartoonWatchingFragment");
        route(BASE + "/zybk/category/index", "pluginwebdiff_k12bookstore", "CategoryFragment");
        route(BASE + "/zybk/rank/books", "pluginwebdiff_k12bookstore", "BookRankFragment");
        route("plugin://pluginwebdiff_k12bookstore/GlobalSearchFragment", "pluginwebdiff_k12bookstore", "GlobalSearchFragment");
        route(BASE + "/zybk/audio/detail?type=1", "pluginwebdiff_k12bookstore", "ClubDetailFragment");

        Bundle collection = route(BASE + "/zybk/collection/info?id=5&source=home", "pluginwebdiff_k12bookstore", "BookCollectionDetailFragment").bundle;
        assertEquals("5", collection.getString("collectionId"));
        assertEquals("home", collection.getString("pageSource"));

        // bookId=b%2C1 arrives as "b,1", so query values are percent-decoded before they go into
        // the bundle.
        Bundle select = route(BASE + "/zybk/circle/select/book?circleId=9&bookId=b%2C1&callback=cb", "pluginwebdiff_k12bookstore", "BookStoreFragment").bundle;
        assertEquals("9", select.getString("circleId"));
        assertEquals("b,1", select.getString("ReadPlanBookId"));
        assertEquals("cb", select.getString("callback"));
        assertTrue(select.getBoolean("fromReadPlan"));
        assertTrue(select.getBoolean("addBookCorner"));
        assertTrue(select.getBoolean("newActivity"));
        // The filter-list url is built from PluginRely.URL_BASE_PHP, and appendURLParam adds
        // versionCode to it. The source=1 case below gets neither this url nor the book-corner
        // flag.
        String filterList = select.getString("url");
        assertTrue(filterList, filterList.startsWith(PluginRely.URL_BASE_PHP + "/zybk/category/filter?pk=selection_literature"));
        assertTrue(filterList, filterList.contains("versionCode="));
        Bundle fromPlan = route(BASE + "/zybk/circle/select/book?source=1&circleId=9").bundle;
        assertFalse(fromPlan.getBoolean("addBookCorner"));
        assertFalse(fromPlan.containsKey("url"));
    }

    @Test
    public void bookstoreNativeFlagAndSectionRules() {
        // isNative=true routes even an unknown path to the bookstore, and isNative=false turns off
        // a path that would otherwise route.
        assertEquals("pluginwebdiff_k12bookstore", route(BASE + "/any/page?isNative=true").mPluginId);
        assertNull(route(BASE + "/zybk/category/index?isNative=false"));
        // A sectionId of "12" routes but "bl-3" does not.
        assertNull(route(BASE + "/main.php?ca=Book.GetList&sectionId=bl-3"));
        assertNull(route(BASE + "/zybk/yousheng/index?act=detail"));
        // an audio detail that is not type 1 is left to the host's main plug-in
        assertEquals("main", route(BASE + "/zybk/audio/detail?type=2").mPluginId);
    }

    @Test
    public void bookTailNeedsNetwork() {
        // With the default net type 1, BookTailFragment is opened as BookChapterTailFragment. Once
        // host.netType is -1, the page name passes through unchanged.
        route("plugin://pluginwebdiff_k12bookstore/BookTailFragment", "pluginwebdiff_k12bookstore", "BookChapterTailFragment");
        System.setProperty("host.netType", "-1");
        PluginHolder offline = route("plugin://pluginwebdiff_k12bookstore/BookTailFragment");
        assertEquals("pluginwebdiff_k12bookstore", offline.mPluginId);
        assertEquals("BookTailFragment", offline.mPageName);
    }

    @Test
    public void webFragmentRoutesByBundleUrl() {
        Bundle bundle = new Bundle();
        bundle.putString("url", BASE + "/zybk/category/filter?pk=1");
        PluginHolder holder = PluginConfig.queryPluginFromUrl(WEB_FRAGMENT, bundle);
        assertEquals("pluginwebdiff_k12bookstore", holder.mPluginId);
        // Bundle does not override equals, so this checks that the holder hands back the very
        // bundle that was passed in.
        assertEquals(bundle, holder.bundle);

        bundle.putString("url", BASE + "/zybk/views/images?url=a.png");
        assertEquals("ImageDetailFragment", PluginConfig.queryPluginFromUrl(WEB_FRAGMENT, bundle).mPageName);

        bundle.putString("url", BASE + "/unknown");
        assertNull(PluginConfig.queryPluginFromUrl(WEB_FRAGMENT, bundle));
    }

    // Job 3
    @Test
    public void classReadPlanRoutes() {
        String plugin = "pluginwebdiff_k12bookstore2";
        Bundle library = route(BASE + "/zybk/circle/library?circleId=1&circleName=A", plugin, "GroupBookCornerFragment").bundle;
        assertEquals("A", library.getString("circleName"));
        Bundle teacher = route(BASE + "/zybk/classRoom/taskDetailTeacher?circleId=1&taskId=t", plugin, "TeacherReadPlanFragment").bundle;
        assertEquals("t", teacher.getString("taskId"));
        route(BASE + "/zybk/classRoom/taskDetail?circleId=1", plugin, "StuReadPlanFragment");
        Bundle plan = route(BASE + "/zybk/classRoom/publish/plan?owner=o", plugin, "PublishPlanFragment").bundle;
        // When the address has no flag, the flag is true; the next line shows that "FALSE" turns
        // it off.
        assertTrue(plan.getBoolean("isPublishOfflineReadPlanOPEN"));
        assertEquals("o", plan.getString("owner"));
        assertFalse(route(BASE + "/zybk/classRoom/publish/plan?isPublishOfflineReadPlanOPEN=FALSE").bundle.getBoolean("isPublishOfflineReadPlanOPEN", true));
        Bundle mission = route(BASE + "/zybk/circle/publishMission?circleId=2", plugin, "PublishMissionFragment").bundle;
        // publishType is 3 unless the address gives its own value, as 5 does below.
        assertEquals(3, mission.getInt("publishType"));
        assertEquals(5, route(BASE + "/zybk/circle/publishMission?publishType=5").bundle.getInt("publishType"));
    }

    // Job 4
    @Test
    public void helpFeedbackAndImageRoutes() {
        String plugin = "pluginwebdiff_k12bookstore3";
        route("plugin://pluginwebdiff_k12bookstore3/FeedBackGroupFragment", plugin, "FeedBackGroupFragment");
        route(BASE + "/zyuc/help?act=index", plugin, "HelperFragment");
        route(BASE + "/zybook3/u/p/api.php?Act=helpCenter&act=other", plugin, "HelperFragment");
        route(BASE + "/zyuc/help?act=myfeedback", plugin, "MultiShapeHolderFragment");
        assertNull(route(BASE + "/zyuc/help?act=other"));

        // mode 1 in the address comes out as 3, url is stored as interfaceUrl, and
        // canSaveToLocal=1 means true.
        Bundle single = route(BASE + "/zybk/views/images?url=a.png&mode=1&canSaveToLocal=1&currentPosition=2", plugin, "ImageDetailFragment").bundle;
        assertEquals(3, single.getInt("mode"));
        assertEquals("a.png", single.getString("interfaceUrl"));
        assertTrue(single.getBoolean("canSaveToLocal"));
        assertEquals(2, single.getInt("currentPosition"));

        // %252C is a comma encoded twice. The expected list shows it splitting like a plain comma,
        // with the empty middle entry kept and the trailing empty one dropped. Here mode 2 stays
        // 2, and canSaveToLocal=2 counts as false.
        Bundle many = route(BASE + "/zybk/views/images?imgUrls=a%252Cb,,c,&mode=2&canSaveToLocal=2").bundle;
        assertEquals(2, many.getInt("mode"));
        assertFalse(many.getBoolean("canSaveToLocal"));
        assertEquals(Arrays.asList("a", "b", "", "c"), many.getSerializable("imageInfo"));
    }

    // Job 5
    @Test
    public void classGroupRoutes() {
        String plugin = "pluginwebdiff_k12group";
        // Pairs of path and expected page. Each page must also give the empty JSON object "{}" as
        // its extra.
        String[][] pages = {
                {"/zygroup/home", "GroupWebViewFragment"},
                {"/ClassHomeFragment", "ClassHomeFragment"},
                {"/zybk/circle/taskDetail", "GroupTaskDetailFragment"},
                {"/zybk/group/publish/feed", "GroupPublishFragment"},
                {"/zybk/circle/detail", "GroupDetailFragment"},
                {"/zybk/circle/feed", "GroupNewsListFragment"},
                {"/zybk/circle/member", "GroupManagerMemberFragment"},
                {"/zybk/circle/invite", "InviteMemberFragment"},
                {"/zybk/group/apply/list", "ApplyGroupListFragment"},
                {"/zybk/circle/joinCircle", "GroupJoinFragment"},
                {"/zybk/circle/createCircle", "GroupCreateFragment"},
                {"/zybk/circle/taskList", "GroupTaskListFragment"},
                {"/zybk/circle/circleSetting", "GroupSettingFragment"},
                {"/zybk/circle/publishEntries", "GroupPublishEntriesFragment"},
                {"/zybk/circle/publishWorks", "GroupPublishWorksFragment"},
                {"/zybk/circle/worksManager", "GroupWorksManagerFragment"},
                {"/zybk/circle/worksDraft", "GroupWorksDraftFragment"},
                {"/zybk/circle/webtabsPage", "GroupFeedCommentFragment"},
                {"/zybook/u/p/book.php", "EmptyFinishFragment"},
        };
        for (String[] page : pages) {
            assertEquals("{}", route(BASE + page[0], plugin, page[1]).mExtra);
        }
        assertTrue(route(BASE + "/zybook/u/p/book.php").bundle.getBoolean("isFinishActivity"));
    }

    @Test
    public void classGroupBundles() {
        // the web view check comes first, whatever else the address holds
        assertEquals("GroupWebViewFragment", route(BASE + "/zybk/circle/detail?wvi=zygroup").mPageName);
        // Only this ca value on the zytc path opens the web view; any other ca gives null.
        assertEquals("GroupWebViewFragment", route(BASE + "/zytc/public/index.php?ca=Vip.Index").mPageName);
        assertNull(route(BASE + "/zytc/public/index.php?ca=Other"));

        Bundle feed = route(BASE + "/zybk/circle/feed?circleId=1&memberCount=x").bundle;
        assertEquals("1", feed.getString("circleId"));
        // A non-numeric memberCount is stored as 0, not left out. The evaluation test below leaves
        // out a non-numeric gradeId instead, so each key has its own rule.
        assertEquals(0, feed.getInt("memberCount", -1));
        // "yes" counts as true for isManagerMember. isHide=TRUE, by contrast, counts as false.
        assertTrue(route(BASE + "/zybk/circle/member?isManagerMember=yes").bundle.getBoolean("isManagerMember"));
        assertTrue(route(BASE + "/zybk/circle/joinCircle?inviteCode=c").bundle.getBoolean("isFromWeb"));
        assertFalse(route("plugin://pluginwebdiff_k12group/zybk/circle/createCircle").bundle.getBoolean("isFromWeb", true));

        // With source=1 the page gets publishType 1, isGroup and the callback. Without any source
        // the bundle stays empty, and with source=2 no publishType is added.
        Bundle publish = route(BASE + "/zybk/group/publish/feed?source=1&circleId=1&isGroup=1&callback=cb").bundle;
        assertEquals(1, publish.getInt("publishType"));
        assertTrue(publish.getBoolean("isGroup"));
        assertEquals("cb", publish.getString("callback"));
        assertTrue(route(BASE + "/zybk/group/publish/feed?circleId=1").bundle.isEmpty());
        assertFalse(route(BASE + "/zybk/group/publish/feed?source=2&circleId=1").bundle.containsKey("publishType"));

        assertTrue(route(BASE + "/zybk/circle/circleSetting?source=2").bundle.getBoolean("isFromWeb"));
        // Without source=2, isFromWeb is still written, as false.
        assertFalse(route(BASE + "/zybk/circle/circleSetting").bundle.getBoolean("isFromWeb", true));
        Bundle entries = route(BASE + "/zybk/circle/publishEntries?gameId=g").bundle;
        assertEquals(8, entries.getInt("publishType"));
        assertEquals("g", entries.getString("gameId"));
        assertEquals(2, route(BASE + "/zybk/circle/publishWorks?type=2").bundle.getInt("work_type"));
        // The task detail page always gets publishType -1, even though the page can also be
        // reached from group routes.
        assertEquals(-1, route(BASE + "/zybk/circle/taskDetail?taskId=1").bundle.getInt("publishType"));
        assertTrue(route(BASE + "/zybk/circle/taskList?isGroup=1").bundle.getBoolean("isGroup"));
    }

    // Job 6
    @Test
    public void readingEvaluationRoutes() {
        String plugin = "pluginwebdiff_k12evaluate";
        // One page serves both roles, told apart only by the last path segment: teacher gives 1
        // and student gives 2.
        assertEquals(1, route(BASE + "/zybk/report/abilityList/teacher", plugin, "ReadEvaluationFragment").bundle.getInt("evaluation_roleType"));
        assertEquals(2, route(BASE + "/zybk/report/abilityList/student", plugin, "ReadEvaluationFragment").bundle.getInt("evaluation_roleType"));
        Bundle start = route(BASE + "/zybk/report/startTest?isHide=true&gradeId=3", plugin, "EvaluteWelcomeFragment").bundle;
        assertTrue(start.getBoolean("isHide"));
        assertEquals(3, start.getInt("gradeId"));
        // "TRUE" counts as false and "g3" is left out, so only the exact text "true" and plain
        // integers get through here.
        Bundle odd = route(BASE + "/zybk/report/startTest?isHide=TRUE&gradeId=g3").bundle;
        assertFalse(odd.getBoolean("isHide", true));
        assertFalse(odd.containsKey("gradeId"));
    }

    // Job 7
    @Test
    public void hostPageRoutes() {
        // Host pages come back under plugin id "main", with the full class name as the page.
        Bundle list = route(BASE + "/main.php?ca=Booklist.Detail&id=4", "main", "com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment").bundle;
        assertEquals("4", list.getString("bookListId"));
        route(BASE + "/main.php?ca=User_Booklist.list", "main", "com.torbedor.iReader.online.ui.booklist.ActivityMyBookList");
        assertEquals(2, route(BASE + "/main.php?ca=User_Space.ReserveRemind", "main", "com.torbedor.iReader.cloud3.ui.CloudFragment").bundle.getInt("viewpager_position_tag"));
        route(BASE + "/zybk/audio/detail?type=2", "main", "com.torbedor.iReader.ui.activity.ClubPlayerActivity");

        // chapterId=0 is kept as paintId 0, and the non-numeric page is left out; a numeric page
        // such as 7 becomes pageId.
        Bundle cartoon = route(BASE + "/zybk/read/cartoon?bookId=b&chapterId=0&page=x", "main", "com.torbedor.iReader.cartoon.ui.ActivityCartoon").bundle;
        assertEquals("b", cartoon.getString("cartoonId"));
        assertEquals(0, cartoon.getInt("paintId", -1));
        assertFalse(cartoon.containsKey("pageId"));
        assertEquals(7, route(BASE + "/zybk/read/cartoon?page=7").bundle.getInt("pageId"));
    }

    // Job 8
    @Test
    public void mineRoutes() {
        String plugin = "pluginwebdiff_k12mine";
        // The host's own MineFragment address is redirected to the mine plugin.
        route("page://main/com.torbedor.iReader.ui.fragment.MineFragment", plugin, "MineFragment");
        route(BASE + "/zyuc/user/index", plugin, "MineFragment");
        route(BASE + "/zyuc/asset/consume", plugin, "TabFragment");
    }

    // Job 9
    @Test
    public void videoLessonRoute() {
        // courseId becomes an int and autoplay becomes autoPlay. In the odd case below both are
        // left out, yet newActivity is set anyway.
        Bundle lesson = route(BASE + "/zybk/video/detail?courseId=12&autoplay=true", "pluginwebdiff_k12spare1", "VideoLessonDetailFragment").bundle;
        assertEquals(12, lesson.getInt("courseId"));
        assertTrue(lesson.getBoolean("autoPlay"));
        assertTrue(lesson.getBoolean("newActivity"));
        Bundle odd = route(BASE + "/zybk/video/detail?courseId=12a&autoplay=TRUE").bundle;
        assertFalse(odd.containsKey("courseId"));
        assertFalse(odd.containsKey("autoPlay"));
        assertTrue(odd.getBoolean("newActivity"));
    }

    // Job 10
    @Test
    public void pluginAddresses() {
        // A ":7" after the plugin id pins version 7. Without it the version is newest, and an
        // unknown plugin gets VERSION_LOCAL_INSTALL.
        PluginHolder page = route("plugin://pluginwebdiff_k12group:7/GroupFeedFragment", "pluginwebdiff_k12group", "GroupFeedFragment");
        assertEquals(7, page.mPluginVersion, 0);
        assertEquals(NEWEST, route("plugin://pluginwebdiff_k12group/GroupFeedFragment").mPluginVersion, 0);
        assertEquals(PluginConfig.VERSION_LOCAL_INSTALL, route("plugin://unknown/SomeFragment").mPluginVersion, 0);

        // key=ch_readClub_detail replaces the page with ClubDetailFragment and forces the newest
        // version.
        PluginHolder club = route("plugin://pluginwebdiff_k12group/Other?key=ch_readClub_detail", "pluginwebdiff_k12group", "ClubDetailFragment");
        assertEquals(NEWEST, club.mPluginVersion, 0);

        // Here the ":3" is ignored in favour of newest, the page is empty, and ch_feature gives
        // style 1, compared with style 3 for ch_readClub above.
        PluginHolder home = route("plugin://pluginwebdiff_k12bookstore:3/BookStoreFragment?key=ch_feature", "pluginwebdiff_k12bookstore", "");
        assertEquals(NEWEST, home.mPluginVersion, 0);
        assertEquals("{\"style\":1,\"key\":\"ch_feature\"}", home.mExtra);
    }

    @Test
    public void nonNumericPluginVersionGivesNull() throws Exception {
        // A plugin whose version string is not a number, used to show the two query forms handling
        // it differently.
        Plugin beta = new Plugin() {
            public int match(String url, Uri uri, Bundle bundle) {
                return 0;
            }

            public String getVersion() {
                return "beta";
            }

            public String getName() {
                return "beta_plugin";
            }

            protected String getEntryName(String url, Uri uri, int target) {
                return null;
            }

            protected String getExtra(String url, Uri uri, int target) {
                return null;
            }
        };
        // PLUGINS is a private static list reached by reflection. Anything added here is seen by
        // every later lookup in the process, which is why the finally block removes it even when
        // an assertion fails.
        Field field = PluginConfig.class.getDeclaredField("PLUGINS");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Plugin> plugins = (List<Plugin>) field.get(null);
        plugins.add(beta);
        try {
            // The holder form gives null because "beta" can't be parsed as a version number. The
            // plain form still returns "beta" as text.
            assertNull(route("plugin://beta_plugin/Page"));
            assertArrayEquals(new String[]{"beta_plugin", "beta", "Page", null}, PluginConfig.queryPluginFromUrl("plugin://beta_plugin/Page"));
        } finally {
            plugins.remove(beta);
        }
    }

    // Job 11
    @Test
    public void plainLookup() {
        // The array holds the plugin id, the version as a string, the page and the extra; the
        // extra is null when there is none.
        assertArrayEquals(new String[]{"pluginwebdiff_k12bookdetail", "2147483647", "BookDetailFragment", null},
                PluginConfig.queryPluginFromUrl(BASE + "/zybk/detail/index?bid=1"));
        assertArrayEquals(new String[]{"pluginwebdiff_k12group", "5", "Page", null},
                PluginConfig.queryPluginFromUrl("plugin://pluginwebdiff_k12group:5/Page"));
        // For an unknown plugin id the club key still changes the page, but the version is "0" and
        // the extra is "" rather than null.
        assertArrayEquals(new String[]{"x", "0", "ClubDetailFragment", ""},
                PluginConfig.queryPluginFromUrl("plugin://x/Page?key=ch_readClub_detail"));
        assertArrayEquals(new String[]{"main", "2147483647", "com.torbedor.iReader.ui.fragment.WebFragment", null},
                PluginConfig.queryPluginFromUrl("page://main/com.torbedor.iReader.ui.fragment.WebFragment"));
        // Page addresses for "main" get the newest version, while any other host id gets "0".
        assertArrayEquals(new String[]{"other", "0", "Page", null}, PluginConfig.queryPluginFromUrl("page://other/Page"));
        assertNull(PluginConfig.queryPluginFromUrl(BASE + "/nothing/here"));
        // The path matches a book detail route, but an ftp scheme still gives null. An empty
        // address gives null in both overloads.
        assertNull(PluginConfig.queryPluginFromUrl("ftp://host/zybk/detail/index?bid=1"));
        assertNull(PluginConfig.queryPluginFromUrl(""));
        assertNull(PluginConfig.queryPluginFromUrl("", new Bundle()));
    }

    // Job 12
    @Test
    public void startUpChecks() {
        // The order of this list is part of what is checked, and it includes "main".
        assertEquals(Arrays.asList("pluginwebdiff_k12bookdetail", "pluginwebdiff_k12bookstore", "pluginwebdiff_k12config",
                "pluginwebdiff_k12bookstore3", "pluginwebdiff_k12bookstore2", "pluginwebdiff_k12group",
                "pluginwebdiff_k12evaluate", "pluginwebdiff_k12common", "pluginwebdiff_k12mine",
                "pluginwebdiff_k12spare1", "pluginwebdiff_k12spare2", "main"), PluginConfig.getForceUpdatePlugins());
        assertEquals(752, PluginConfig.getAPIVersionCode());

        // 14070353 is the lowest version code that doesn't force a host update, and 14070352 does
        // force one. At 14070353 the common and mine plugins are pinned to version 0; at 14071053
        // they get newest.
        System.setProperty("host.versionCode", "14070353");
        assertFalse(Util.needForceUpdate());
        assertEquals(0, route("plugin://pluginwebdiff_k12common/Page").mPluginVersion, 0);
        assertEquals("0", PluginConfig.queryPluginFromUrl(BASE + "/zyuc/user/index")[1]);

        System.setProperty("host.versionCode", "14070352");
        assertTrue(Util.needForceUpdate());

        System.setProperty("host.versionCode", "14071053");
        assertEquals(NEWEST, route("plugin://pluginwebdiff_k12common/Page").mPluginVersion, 0);
        assertEquals(NEWEST, route(BASE + "/zyuc/user/index").mPluginVersion, 0);
    }

    // Job 13
    @Test
    public void methodLookup() {
        // getMethod also searches superclasses: getHolder is found on Plugin, where it is
        // declared. The private queryPageSchme comes back accessible. A wrong name or wrong
        // parameter types give null.
        Method inherited = PluginConfig.getMethod(CommonPlugin.class, "getHolder", String.class, Uri.class, Bundle.class, int.class);
        assertEquals(Plugin.class, inherited.getDeclaringClass());
        Method hidden = PluginConfig.getMethod(PluginConfig.class, "queryPageSchme", String.class, Uri.class);
        assertTrue(hidden.canAccess(null));
        assertNull(PluginConfig.getMethod(CommonPlugin.class, "noSuchMethod"));
        assertNull(PluginConfig.getMethod(CommonPlugin.class, "getHolder", String.class));
    }
}
