/*
 * Decides whether a bookstore-related URL is shown by a native page of the bookstore plugin, and
 * which page. match runs a fixed sequence of query-parameter and path tests and returns a target
 * code, where 0 means no match. getEntryName maps that code to a page name, getExtra builds a JSON
 * extra from the key parameter through makeExtra, and getBundle adds per-target arguments on top
 * of the base class bundle. For the internal WebFragment entry URL, the real address is read from
 * the bundle's "url" value.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.util.Util;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

public class BookStorePlugin extends Plugin {

    public static final String PLUGIN_BOOKSTORE = "pluginwebdiff_k12bookstore";

    /**
     * Compared by exact string equality in match.
     */
    public static final String INTERNAL_WEBFRAGMENT = "page://main/com.torbedor.iReader.ui.fragment.WebFragment";

    private static final int TARGET_GROUP_SELECT_BOOK = 7; //书单选书
    private static final int TARGET_BOOK_COLLECTION_DETAIL = 8; //书单详情页
    private static final int TARGET_BOOK_TAIL = 9;  //BookTailFragment

    private static final int KEY_CLUB_DETAIL = 6;

    @Override
    public String getName() {
        return PLUGIN_BOOKSTORE;
    }

    /**
     * 说明：K12书店首页是由webfragment处理的， 因而需要判断当前的url(实际入口)
     */
    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        // Here bundle must be non-null and carry the real address under "url". If parsing it
        // fails, the original uri is kept. The reassignment is local, so the other methods still
        // receive the caller's url and uri.
        if (INTERNAL_WEBFRAGMENT.equals(url)) {
            url = bundle.getString("url");
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String key = uri.getQueryParameter("key");
        String ca = uri.getQueryParameter("ca");
        String sectionId = uri.getQueryParameter("sectionId");
        String isNative = uri.getQueryParameter("isNative");
        String act = uri.getQueryParameter("act");

        //明确声明不用原生处理:
        if ("false".equals(isNative)) {
            // isNative overrides every path rule: "false" rejects the URL here, and "true" just
            // below accepts it as target 1.
            return 0;
        }

        //明确声明用原生的处理:
        if ("true".equals(isNative)) {
            return 1;
        }

        //main.php?ca=Book.GetList方式请求的书店首页，需要单独处理:
        if ("Book.GetList".equals(ca) && !TextUtils.isEmpty(sectionId) && !sectionId.contains("bl-")) {
            // For example, ca=Book.GetList&sectionId=12 gives 1, while sectionId=bl-3 or an empty
            // sectionId falls through to the path rules.
            return 1;
        }

        //处理动态化后的书店首页:
        if (!TextUtils.isEmpty(url) && url.contains("/zybk/channel/booklist")) {
            return 1;
        }

        //处理动态化后的书店首页:
        if (!TextUtils.isEmpty(url) && url.contains("/zybk/channel/index")) {
            return 1;
        }

        //处理有声书 或 漫画带对应参数的跳转(动态化后原生处理):
        if (!TextUtils.isEmpty(url)) {
            // Audio-book and comic index pages go native only with act set to catebook, category,
            // rank or zhuifan. Any other act continues to the rules below.
            if ((url.contains("/zybk/yousheng/index") || url.contains("/zybk/comic/index")) && !TextUtils.isEmpty(act)
                    && (act.equals("catebook") || act.equals("category") || act.equals("rank") || act.equals("zhuifan"))) {
                return 1;
            }
        }

        if (!TextUtils.isEmpty(url)) {
            //分类:
            if (url.contains("/zybk/category/index") || (url.contains("/zybook/u/p/book.php") && "1K1".equals(key))) {
                // The book.php path counts as a category page only with key=1K1.
                return 2;
            }

            //栏目筛选列表:
            if (url.contains("/zybk/category/filter")) {
                return 3;
            }

            //书榜单:
            if (url.contains("/zybk/rank/index") ||  url.contains("/zybk/rank/books")||url.contains("/zybk/api/rank/books")) {
                return 4;
            }

            if (url.contains("GlobalSearchFragment")) {
                return 5;
            }

            // Audio detail pages match only when type is missing or "1". Any other type continues
            // to the later checks.
            if (url.contains("/zybk/audio/detail")) {
                String type = uri.getQueryParameter("type");
                if (TextUtils.isEmpty(type) || type.equals("1")) {
                    return KEY_CLUB_DETAIL;
                }
            }

            if (url.contains("/zybk/circle/select/book")) {
                return TARGET_GROUP_SELECT_BOOK;
            }

            if (url.contains("/zybk/collection/info")) {
                return TARGET_BOOK_COLLECTION_DETAIL;
            }

            // Chapter-tail pages match only while PluginRely.getNetTypeImmediately returns
            // something other than -1.
            if (url.contains("/BookTailFragment") && -1 != PluginRely.getNetTypeImmediately()) {
                return TARGET_BOOK_TAIL;

            }
        }
        return 0;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int target) {
        // Targets with no case here, such as 3, keep the empty name.
        String entryName = "";
        switch (target) {
            case 1:
                // Under target 1, yousheng URLs get VoiceRankFragment only for act=rank, and other
                // URLs get CartoonWatchingFragment for act=zhuifan. A yousheng URL with
                // act=zhuifan therefore stays "", because the first branch is taken.
                if (!TextUtils.isEmpty(url) && url.contains("/zybk/yousheng/index") && null != uri) {
                    entryName = "rank".equals(uri.getQueryParameter("act")) ? "VoiceRankFragment" : entryName;
                } else if (null != uri && "zhuifan".equals(uri.getQueryParameter("act"))) {
                    // 追番:
                    entryName = "CartoonWatchingFragment";
                }
                break;
            case 2:
                entryName = "CategoryFragment";
                break;
            case 4:
                entryName = "BookRankFragment";
                break;
            case 5:
                entryName = "GlobalSearchFragment";
                break;
            case KEY_CLUB_DETAIL:
                entryName = "ClubDetailFragment";
                break;
            case TARGET_GROUP_SELECT_BOOK:
                entryName = "BookStoreFragment";
                break;
            case TARGET_BOOK_COLLECTION_DETAIL:
                entryName = "BookCollectionDetailFragment";
                break;
            case TARGET_BOOK_TAIL:
                entryName = "BookChapterTailFragment";
            default:
                break;
        }
        return entryName;
    }

    @Override
    protected String getExtra(String url, Uri uri, int target) {
        // The extra is built for every target from the key parameter alone, and uri must be
        // non-null.
        JSONObject extraJson = makeExtra(uri.getQueryParameter("key"));
        return extraJson.toString();
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        bundle = super.getBundle(url, uri, bundle, target);

        if (bundle == null) {
            bundle = new Bundle();
        }

        switch (target) {
            case TARGET_GROUP_SELECT_BOOK:
            if (uri == null) {
                break;
            }
            try {
                // source is read through Util.getIntValueFromUri with 2 as its last argument.
                // Values 1 and 2 fill the same read-plan keys; other values add nothing.
                int fromPublishReadPlan = Util.getIntValueFromUri(uri, "source", 2);
                String circleId = uri.getQueryParameter("circleId");
                String bookId = Uri.decode(uri.getQueryParameter("bookId"));
                String callback = uri.getQueryParameter("callback");
                boolean toPublishOfflineReadPlan = false;
                boolean addBookCorner = false;
                boolean isFromPublishMission = false;

                // Source 2 also points the page at the literature category filter, built from
                // PluginRely.URL_BASE_PHP and passed through appendURLParam. It marks
                // addBookCorner and, further down, asks for a new activity.
                if (fromPublishReadPlan == 2) {
                    addBookCorner = true;
                    String url2 = "/zybk/category/filter?pk=selection_literature&categoryId=&tag=&sort=&type=&coupon=0&cartoon=0&filterCoupons=1&title=添加书籍";
                    String urlFinal = PluginRely.appendURLParam(PluginRely.URL_BASE_PHP + url2);
                    bundle.putString("url", urlFinal);
                }
                if (fromPublishReadPlan == 1) {
                    bundle.putString("circleId", circleId);
                    bundle.putBoolean("fromReadPlan", true);
                    // On this path offlinePlan and fromPublishMission are always false, and
                    // addBookCorner is true only for source 2.
                    bundle.putBoolean("offlinePlan", toPublishOfflineReadPlan);
                    bundle.putBoolean("addBookCorner", addBookCorner);
                    bundle.putBoolean("fromPublishMission", isFromPublishMission);
                    bundle.putString("ReadPlanBookId", bookId);
                    bundle.putString("callback", callback);
                } else if (fromPublishReadPlan == 2) {
                    bundle.putString("circleId", circleId);
                    bundle.putBoolean("fromReadPlan", true);
                    bundle.putBoolean("offlinePlan", toPublishOfflineReadPlan);
                    bundle.putBoolean("addBookCorner", addBookCorner);
                    bundle.putBoolean("fromPublishMission", isFromPublishMission);
                    bundle.putString("ReadPlanBookId", bookId);
                    bundle.putString("callback", callback);

                    bundle.putBoolean("newActivity", true);
                }
            } catch (Throwable e) {
                LOG.e(e);
            }
            break;
            case TARGET_BOOK_COLLECTION_DETAIL:
                try {
                    String collectionId = uri.getQueryParameter("id");
                    //添加来源：
                    String source = uri.getQueryParameter("source");
                    // Each value is copied only when present, so an absent id or source leaves its
                    // key unset.
                    if(!TextUtils.isEmpty(collectionId)){
                        bundle.putString("collectionId",collectionId);
                    }
                    if(!TextUtils.isEmpty(source)){
                        bundle.putString("pageSource",source);
                    }
                }catch (Exception e){
                    LOG.e(e);
                }
        }
        return bundle;
    }

    /**
     * Gives style 3 for ch_readClub, 4 for ch_readClub_detail and 1 for any other key, including
     * null. With a null key, JSONObject.put removes the mapping, so the result holds only style.
     * For example, key ch_readClub gives {"style":3,"key":"ch_readClub"}.
     */
    public static JSONObject makeExtra(String key) {
        JSONObject extraJson = new JSONObject();
        try {
            // 书店模式控制(默认1)
            int style = 1;
            if ("ch_feature".equals(key) || "ch_feature_feed".equals(key) || "PR1300".equals(key)) {
                style = 1;
            } else if ("ch_readClub".equals(key)) {
                style = 3;
            } else if ("ch_readClub_detail".equals(key)) {
                style = 4;
            }

            extraJson.put("style", style);
            extraJson.put("key", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extraJson;
    }


}
