/*
 * Maps main-module URLs to host pages. match picks a target code from substrings of the url, and
 * getEntryName and getBundle turn that same code into a page class name and launch arguments. The
 * first substring found wins, so the order of checks matters. An audio-detail url that is not type
 * 2 falls through to the cartoon check. Zero from match means no page here. Query values come from
 * the parsed uri, while the emptiness checks look at the url string.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.util.Util;

/**
 * main插件配置
 */

public class Main extends Plugin {


    /**
     * Target codes shared by match, getBundle and getEntryName; each must stay distinct and
     * non-zero, since 0 means no match.
     */
    private static final int TARGET_CIRCLR = 1;
    private static final int TARGET_BOOKLIST = 2;
    private static final int BOOKLIST_DETAIL = 3;
    /**
     * Bundle key under which the booklist id is handed to the detail page.
     */
    private static final String BOOKLIST_DETAIL_KEY = "bookListId";

    private static final int CLOUD_RESERVE = 4;

    //5是否是整本课外品
    private static final int KEY_VOICE_PLAY = 5;

    //6卡通
    private static final int KEY_CARTOON = 6;

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        // Checks run in this order and the first hit wins, so a url holding several markers gets
        // the earlier target.
        if (url.contains("ca=Booklist.Detail")) {
            return BOOKLIST_DETAIL;
        } else if (url.contains("ca=User_Booklist.list")) {
            return TARGET_BOOKLIST;
        } else if (url.contains("ca=User_Space.ReserveRemind")) {
            //4 预约提醒事项
            return CLOUD_RESERVE;
        } else if (url.contains("/zybk/audio/detail")) {
            String type = uri.getQueryParameter("type");
            // Only a type of exactly "2" returns here; a missing or other type leaves the chain
            // and reaches the cartoon test below, otherwise ending in 0.
            if (!TextUtils.isEmpty(type) && type.equals("2")) {
                //整本课外物，无course
                return KEY_VOICE_PLAY;
            }
        }
        if (url.contains("/zybk/read/cartoon")) {
            //卡通漫画
            return KEY_CARTOON;
        }
        return 0;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        // A caller may pass null, so a fresh bundle is made and the method always returns one.
        if (bundle == null)
            bundle = new Bundle();
        switch (target) {
            case BOOKLIST_DETAIL:
                if (!TextUtils.isEmpty(url)) {
                    // The id is copied only when present; for example ...ca=Booklist.Detail&id=88
                    // puts "88" under bookListId.
                    String bookListId = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(bookListId))
                        bundle.putString(BOOKLIST_DETAIL_KEY, bookListId);
                }
                break;
            case CLOUD_RESERVE:
                //为cloud添加参数，要打开就不能是默认，只能是预约。
                bundle.putInt("viewpager_position_tag", 2);//2预约
                break;
            case KEY_CARTOON:
                if (!TextUtils.isEmpty(url)) {
                    //书籍id
                    String cartoonId = uri.getQueryParameter("bookId");
                    if (!TextUtils.isEmpty(cartoonId))
                        bundle.putString("cartoonId", cartoonId);
                    //第几话
                    int chapterIdByUri = Util.getIntValueFromUri(uri, "chapterId", -1);
                    if (chapterIdByUri >= 0)
                        bundle.putInt("paintId", chapterIdByUri);
                    //第几页
                    int pageByUri = Util.getIntValueFromUri(uri, "page", -1);
                    if (pageByUri >= 0)
                        bundle.putInt("pageId", pageByUri);

                }
                break;
        }
        return bundle;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int target) {
        // Stays null for any target not listed below, including 0.
        String entryName = null;
        switch (target) {
            case TARGET_CIRCLR:
                entryName = "com.torbedor.iReader.ui.fragment.WebFragment";
                break;
            case TARGET_BOOKLIST:
                entryName = "com.torbedor.iReader.online.ui.booklist.ActivityMyBookList";
                break;
            case BOOKLIST_DETAIL:
                entryName = "com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment";
                break;
            case CLOUD_RESERVE:
                //我的预约
                entryName = "com.torbedor.iReader.cloud3.ui.CloudFragment";
                break;
            case KEY_VOICE_PLAY:
                //听书详情
                entryName = "com.torbedor.iReader.ui.activity.ClubPlayerActivity";
                break;
            case KEY_CARTOON:
                entryName = "com.torbedor.iReader.cartoon.ui.ActivityCartoon";
                break;

        }
        return entryName;
    }

    @Override
    protected String getExtra(String url, Uri uri, int target) {
        // No extra data is sent for any main target.
        return null;
    }

    @Override
    public String getName() {
        return "main";
    }
}
