package com.norrenia.wenshancms.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.wenshancms.act.NewsDetailsWebActivity;
import com.norrenia.wenshancms.frag.BaoLiaoDetailsFragment;
import com.norrenia.wenshancms.frag.BaseAndroidWebFragment;
import com.norrenia.wenshancms.frag.ShareWebFragment;
import com.norrenia.wscms.ui.DisclosureReport;

import static com.norrenia.wenshancms.frag.NewsDetailsWebFragment.KEY_NEWS_NID;
import static com.norrenia.wenshancms.frag.NewsDetailsWebFragment.KEY_NEWS_SEE_NUM;

/**
 * Opens this app's screens: articles in their own activity, the other pages as fragments under
 * the shared white title bar. The extras of an article are the arguments of its fragment.
 */
public class IntentUtils {
    /** The composer of a disclosure, where a reader sends their news; the program's screen for it. */
    public static void goBaoliao(Activity activity) {
        activity.startActivity(new Intent(activity, DisclosureReport.class));
    }

    public static void goWeb(Context context, String url) {
        Bundle args = new Bundle();
        args.putString(BaseAndroidWebFragment.KEY_WEB_URL, url);
        // The web page opens with an empty title and an empty second text.
        WhiteTopBarActivity.startAct(context, BaseAndroidWebFragment.class.getName(), "", "", args);
    }

    public static void goNewsDetailAct(Context context, long nid) {
        // A see count of 0 when the caller has none.
        goNewsDetailAct(context, nid, 0);
    }

    public static void goNewsDetailAct(Context context, long nid, long seeNum) {
        // The keys are the article fragment's own constants. Renaming them there changes both the
        // writer and the reader.
        context.startActivity(new Intent(context, NewsDetailsWebActivity.class)
                .putExtra(KEY_NEWS_NID, nid).putExtra(KEY_NEWS_SEE_NUM, seeNum));
    }

    public static void goBaoLiaoDetails(Context context, long nid) {
        Bundle args = new Bundle();
        // The same nid key as an article, read by BaoLiaoDetailsFragment as an argument.
        args.putLong(KEY_NEWS_NID, nid);
        WhiteTopBarActivity.startAct(context, BaoLiaoDetailsFragment.class.getName(), "爆料详情", "", args);
    }

    /** A web page with a share button that shares the page with the given title, text and image. */
    public static void goShareWeb(Context context, String title, String url, String shareTitle, String shareDisc, String thumb) {
        // The url goes under the base web fragment's key. The share values go under
        // ShareWebFragment's keys, and any of them may be null.
        Bundle args = new Bundle();
        args.putString(BaseAndroidWebFragment.KEY_WEB_URL, url);
        args.putString(ShareWebFragment.KEY_BUNDLE_SHARE_TITLE, shareTitle);
        args.putString(ShareWebFragment.KEY_BUNDLE_SHARE_DISC, shareDisc);
        args.putString(ShareWebFragment.KEY_BUNDLE_SHARE_THUMB, thumb);
        WhiteTopBarActivity.startAct(context, ShareWebFragment.class.getName(), title, "", args);
    }
}
