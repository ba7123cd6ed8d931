/*
 * Recognises book-related URLs and turns each into a page target: a jump page, book detail, a
 * user's personal page or a comment editor. match returns a code for the first rule that fits.
 * getEntryName, getExtra and getBundle then map that code to a page name, a JSON extra and bundle
 * arguments. For comment URLs, match also stores which editor was found in mCurEntranceEditor for
 * getBundle to read, so getBundle must follow match on the same instance.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.PluginConfig;

import org.json.JSONObject;

public class BookDetailPlugin extends Plugin {

    private static final String PLUGIN_BOOKDETAIL = "pluginwebdiff_k12bookdetail";
    private static final int TAG_BOOK_DETAIL = 1;
    private static final int TAG_PERSONAL = 2;
    private static final int TAG_COMMENT = 3; //书评

    private static final String KEY_BUNDLE_BID = "bookid";

    private static final int KEY_PBOOK_DETAIL = 9;

    private static final int ENTRANCE_BANLI_COMMENT = 7;//半例评论
    private static final int ENTRANCE_BOOK_COMMENT = 8; //书评

    private static final int FROM_TYPE_PERSONAL = 3; // 个人信息中转入

    @Override
    public String getName() {
        return PLUGIN_BOOKDETAIL;
    }

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        // The overridePendingTransition(0, 0) call is posted to a Handler created on the calling
        // thread, so it runs after the current message rather than inside match. The Handler
        // constructor needs that thread to have a Looper.
        if (url.contains("/zybk/detail/jump")) {
            Handler handler = new Handler();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (PluginRely.getCurrActivity() != null) {
                        PluginRely.getCurrActivity().overridePendingTransition(0, 0);
                    }
                }
            });
            return KEY_PBOOK_DETAIL;
        }

        // The rules are checked in this order. The editor field is only assigned when neither the
        // detail test nor the personal test passes; otherwise it keeps its earlier value.
        if (foundBookDetail(url, uri)) {
            return TAG_BOOK_DETAIL;
        } else if (foundPersonal(url, uri)) {
            return TAG_PERSONAL;
        } else if ((mCurEntranceEditor = foundEditor(url)) != -1) {
            return TAG_COMMENT;
        }
        return 0;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int target) {
        String entryName = null;
        switch (target) {
            case TAG_BOOK_DETAIL:
                entryName = "BookDetailFragment";
                break;
            case TAG_PERSONAL:
                entryName = "PersonalFragment";
                break;
            case KEY_PBOOK_DETAIL:
                entryName = "CaptureJumpFragment";
                break;
            case TAG_COMMENT:
                entryName = "BookCommentFragmentNew";
                break;
            // Unknown target codes yield a null entry name.
            default:
                break;
        }
        return entryName;
    }

    @Override
    protected String getExtra(String url, Uri uri, int target) {
        switch (target) {
            case TAG_PERSONAL:
                JSONObject extraJson = new JSONObject();
                try {
                    // The personal page's extra is a JSON object holding the un parameter, e.g.
                    // {"userName":"abc"} for un=abc.
                    extraJson.put("userName", uri.getQueryParameter("un"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return extraJson.toString();
        }
        return null;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        if (null == bundle) {
            bundle = new Bundle();
        }

        switch (target) {
            case TAG_BOOK_DETAIL:
                // A bookid the caller already put in the bundle takes precedence over the bid
                // parameter.
                if (!bundle.containsKey(KEY_BUNDLE_BID)) {
                    bundle.putString(KEY_BUNDLE_BID, uri.getQueryParameter("bid"));
                }
                break;
            case TAG_COMMENT:
                bundle.putInt(KEY_ENTRANCE_FROM, mCurEntranceEditor);

                if (isBookComment()) {
                    bundle.putInt(KEY_FROM_TYPE, FROM_TYPE_PERSONAL);
                }

                // Editor 7 (ca=SelfPub.AddComment) allows 2000 characters and editor 8
                // (ca=Book_Comments.Comments) allows 500. fromType 3 is set only for the latter.
                int maxCount = isBanliComment() ? 2000 : isBookComment() ? 500 : 150;

                bundle.putInt(KEY_INPUT_MAX_COUNT, maxCount);
                bundle.putBoolean(LUNCH_NEW_ACTIVITY, true);
        }
        return bundle;
    }

    // ================================private md
    // 书籍详情：/zybk/detail/index?bid=...
    private boolean foundBookDetail(String url, Uri uri) {
        boolean found = url.contains("/zybk/detail/index");
        if (found) {
            String bid = uri.getQueryParameter("bid");
            // A missing, empty or "NULL" (any case) bid rejects the detail match, so the URL falls
            // through to the later rules.
            found = !TextUtils.isEmpty(bid) && !"NULL".equalsIgnoreCase(bid);
        }
        return found;
    }

    // 用户个人信息：ca=User_Space.Index&un=...
    private boolean foundPersonal(String url, Uri uri) {
        String userName = uri.getQueryParameter("un");
        return (url.contains("ca=User_Space.Index") && !TextUtils.isEmpty(userName) && PluginConfig.getAPIVersionCode() >= 630 &&
                PluginConfig.getAPIVersionCode() < 720);
    }

    private boolean isBookComment() {
        return mCurEntranceEditor == ENTRANCE_BOOK_COMMENT;
    }

    private boolean isBanliComment() {
        return mCurEntranceEditor == ENTRANCE_BANLI_COMMENT;
    }

    /**
     * Returns 7 or 8 by URL pattern, or -1 when neither matches. The SelfPub pattern is tested
     * first.
     */
    private int foundEditor(String url) {
        int entranceEditor = -1;
        //半例评论：
        if (url.contains("ca=SelfPub.AddComment")) {
            entranceEditor = ENTRANCE_BANLI_COMMENT;
            //进书评:
        } else if (url.contains("ca=Book_Comments.Comments")) {
            entranceEditor = ENTRANCE_BOOK_COMMENT;
        }
        return entranceEditor;
    }

    /**
     * Holds -1 until a comment URL is matched, and 7 or 8 afterwards.
     */
    private int mCurEntranceEditor = -1;

    private static final String KEY_FROM_TYPE = "fromType";//标记来源

    private static final String KEY_ENTRANCE_FROM = "supportEntrance";

    private static final String KEY_INPUT_MAX_COUNT = "maxCount";

    private static final String LUNCH_NEW_ACTIVITY = "newActivity";
}
