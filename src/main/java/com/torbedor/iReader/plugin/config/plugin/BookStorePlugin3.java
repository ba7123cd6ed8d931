/*
 * Routes feedback, help-center and image-viewer URLs to fragment entries for one plugin. match
 * sorts a URL into target 1 to 4, or 0 for no match. The same target is then passed to
 * getEntryName to pick the fragment and to getBundle to build its arguments, and only target 4
 * adds arguments here. When the URL is the internal web-fragment page, the real URL is read from
 * the bundle's "url" entry before any matching.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.util.Util;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;

public class BookStorePlugin3 extends Plugin {

    /**
     * Page URL that match treats as a wrapper: the address it actually checks is in the bundle,
     * not this string.
     */
    public static final String INTERNAL_WEBFRAGMENT = "page://main/com.torbedor.iReader.ui.fragment.WebFragment";

    public static final String PLUGIN_BOOK_STORE3 = "pluginwebdiff_k12bookstore3";

    @Override
    public String getName() {
        return PLUGIN_BOOK_STORE3;
    }

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        // On this path the bundle must be non-null, because getString is called on it without a
        // check.
        if (INTERNAL_WEBFRAGMENT.equals(url)) {
            url = bundle.getString("url");
            // If parsing throws, the stack trace is printed and uri keeps the value passed in,
            // which belongs to the wrapper URL.
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Also reached when the wrapper bundle had no "url" entry.
        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        // The first two checks need only the string, so they work even when uri is null; the
        // help-center checks below need uri for the act parameter.
        if (url.startsWith("plugin://") && url.contains("FeedBackGroupFragment")) {
            return 1;
        } else if (url.contains("/zybk/views/images")) {
            return 4;
        } else if (uri != null) {
            // Both spellings are accepted, and a non-empty "Act" wins over "act". Example:
            // "/zyuc/help?act=index" has no Act, so act is "index" and the result is 2.
            String act = uri.getQueryParameter("Act");
            if (TextUtils.isEmpty(act)) {
                act = uri.getQueryParameter("act");
            }

            if ((url.contains("/zybook3/u/p/api.php") && "helpCenter".equals(act))
                    || (url.contains("/zyuc/help") && "index".equals(act))) {
                return 2;
            } else if ((url.contains("/zyuc/help") && ("search".equals(act) || "feedback".equals(act) || "myfeedback".equals(act)))
                    || url.contains("/zybook/helpcenter/myDetail.html")
                    || (url.contains("/zybook/helpcenter/my.html") && "myFeedBack".equals(act))
                    || url.contains("/zybook/helpcenter/feedback.html")) {

                return 3;


            }
        }

        return 0;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        // A null result from super is replaced by an empty Bundle, so this method never returns
        // null.
        Bundle result = super.getBundle(url, uri, bundle, target);

        if (result == null) {
            result = new Bundle();
        }
        // Only the image-viewer target adds keys; every other target returns the base result
        // unchanged.
        if (target == 4) {
            if (uri != null) {
                String imgUrl = uri.getQueryParameter("url");
                String imgUrls = uri.getQueryParameter("imgUrls");
                int mode = Util.getIntValueFromUri(uri, "mode", 0);
                int currentPosition = Util.getIntValueFromUri(uri, "currentPosition", 0);
                int canSaveToLocalInt = Util.getIntValueFromUri(uri, "canSaveToLocal", 0);
                // Only the value 1 enables saving; 0, a missing value or any other number gives
                // false.
                boolean canSaveToLocal = canSaveToLocalInt == 1 ? true : false;
                int disableDownloadPic = Util.getIntValueFromUri(uri, "disableDownloadPic", 0);
                String warning = uri.getQueryParameter("warning");

                // A single "url" takes precedence over "imgUrls". In that case mode is forced to
                // 3, the mode parameter is ignored, and disableDownloadPic and warning are not
                // put. If neither parameter is present, nothing is added.
                if (!TextUtils.isEmpty(imgUrl)) {
                    result.putInt("mode", 3);
                    result.putString("interfaceUrl", imgUrl);
                    result.putBoolean("canSaveToLocal", canSaveToLocal);
                    result.putInt("currentPosition", currentPosition);
                } else if (!TextUtils.isEmpty(imgUrls)) {
                    try {
                        result.putInt("mode", mode);
                        result.putBoolean("canSaveToLocal", canSaveToLocal);
                        result.putInt("disableDownloadPic", disableDownloadPic);
                        result.putString("warning", warning);

                        // The decoded list is split on commas, so "a.jpg,b.jpg" becomes two
                        // entries. The ArrayList is stored as a Serializable value.
                        String decodeImgUrls = Uri.decode(imgUrls);
                        ArrayList<String> mAdapterData = new ArrayList<>();
                        String[] resUrls = decodeImgUrls.split(",");
                        for (String s : resUrls) {
                            mAdapterData.add(s);
                        }
                        result.putSerializable("imageInfo", mAdapterData);
                        result.putInt("currentPosition", currentPosition);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
            }
        }

        return result;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int target) {
        // Target 0 and any value outside 1 to 4 also fall back to this default.
        String entryName = "FeedBackGroupFragment";
        switch (target) {
            case 1:
                entryName = "FeedBackGroupFragment";
                break;
            case 2:
                entryName = "HelperFragment";
                break;
            case 3:
                entryName = "MultiShapeHolderFragment";
                break;
            case 4:
                entryName = "ImageDetailFragment";
                break;
        }
        return entryName;
    }

    @Override
    protected String getExtra(String url, Uri uri, int target) {
        return null;
    }

}
