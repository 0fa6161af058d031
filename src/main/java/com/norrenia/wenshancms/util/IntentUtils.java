package com.norrenia.wenshancms.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.wenshancms.frag.BaseAndroidWebFragment;

/**
 * Opens this app's screens: articles in their own activity, the other pages as fragments under
 * the shared white title bar. The extras of an article are the arguments of its fragment.
 */
public class IntentUtils {
    private static final String FRAG = "com.norrenia.wenshancms.frag.";
    private static final String KEY_NEWS_NID = "NewsDetailsWebFragment_news_nid";
    private static final String KEY_NEWS_SEE_NUM = "NewsDetailsWebFragment_visitor_num";

    /** The disclosure board, where readers send their news; the program's screen for it. */
    public static void goBaoliao(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.norrenia.wscms.ui.DisclosureActivity"));
    }

    public static void goWeb(Context context, String url) {
        Bundle args = new Bundle();
        args.putString(BaseAndroidWebFragment.KEY_WEB_URL, url);
        WhiteTopBarActivity.startAct(context, BaseAndroidWebFragment.class.getName(), "", "", args);
    }

    public static void goNewsDetailAct(Context context, long nid) {
        goNewsDetailAct(context, nid, 0);
    }

    public static void goNewsDetailAct(Context context, long nid, long seeNum) {
        context.startActivity(new Intent().setClassName(context, "com.norrenia.wenshancms.act.NewsDetailsWebActivity")
                .putExtra(KEY_NEWS_NID, nid).putExtra(KEY_NEWS_SEE_NUM, seeNum));
    }

    public static void goBaoLiaoDetails(Context context, long nid) {
        Bundle args = new Bundle();
        args.putLong(KEY_NEWS_NID, nid);
        WhiteTopBarActivity.startAct(context, FRAG + "BaoLiaoDetailsFragment", "爆料详情", "", args);
    }

    /** A web page with a share button that shares the page with the given title, text and image. */
    public static void goShareWeb(Context context, String title, String url, String shareTitle, String shareDisc, String thumb) {
        Bundle args = new Bundle();
        args.putString(BaseAndroidWebFragment.KEY_WEB_URL, url);
        args.putString("ShareWebFragment_share_title", shareTitle);
        args.putString("ShareWebFragment_share_disc", shareDisc);
        args.putString("ShareWebFragment_share_thumb", thumb);
        WhiteTopBarActivity.startAct(context, FRAG + "ShareWebFragment", title, "", args);
    }
}
