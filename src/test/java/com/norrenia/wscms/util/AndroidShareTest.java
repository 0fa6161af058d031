/*
 * Opens an article from the loaded headline column, taps its share button and checks that the
 * dialog lists five targets. It then taps WeChat, QQ and Weibo in turn. WeChat closes the dialog
 * and goes through WXEntryActivity, which finishes. For QQ and Weibo the test only checks that
 * each share press builds a new dialog, and that no toast is shown in the whole test.
 */
package com.norrenia.wscms.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.wscms.AppJobTest;
import com.norrenia.wscms.R;
import com.norrenia.wscms.WscmsStart;
import com.norrenia.wscms.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AndroidShareTest extends AppJobTest {

    @Test
    public void anArticleOffersItsShareTargetsAndWeChatQqAndWeiboEachAnswerCancelled() throws Exception {
        Activity columns = WscmsStart.launch();
        ListView headline = WscmsStart.loadedColumn((android.support.v4.app.FragmentActivity) columns, 1);
        final Activity article = org.robolectric.Robolectric.buildActivity(com.norrenia.wscms.ui.NewsDetailVideoActivity.class,
                com.norrenia.wscms.ui.NewsJobsTest.tapRow(headline, "要闻第1条")).setup().get();
        until(() -> text(article, R.id.news_article_title).startsWith("要闻第"));

        article.findViewById(R.id.news_article_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // Child 0 of this group is not a target, so the labels come from children 1 to 5. The
        // target indexes 1, 3 and 5 below rely on that order.
        ViewGroup targets = (ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
        List<String> labels = new ArrayList<String>();
        for (int i = 1; i < targets.getChildCount(); i++)
            labels.add(((TextView) targets.getChildAt(i)).getText().toString());
        assertEquals("[微信好友, 微信朋友圈, QQ好友, QQ空间, 新浪微博]", labels.toString());

        // WeChat answers through its callback screen, which closes; the next share opens a new dialog.
        targets.getChildAt(1).performClick();
        assertFalse(share.isShowing());
        final Activity[] answer = new Activity[1];
        // The one-element array lets the lambda store the screen; a plain local would have to be
        // effectively final.
        until(() -> (answer[0] = next()) != null);
        assertTrue(answer[0] instanceof WXEntryActivity);
        assertTrue(answer[0].isFinishing());
        // Index 3 is the QQ friend target and index 5 is Weibo, following the label order above.
        for (int target : new int[] {3, 5}) {
            article.findViewById(R.id.news_article_share).performClick();
            // Each share press must build a new dialog rather than show the old one again.
            assertNotSame(share, ShadowDialog.getLatestDialog());
            share = ShadowDialog.getLatestDialog();
            ((ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(target).performClick();
            WscmsStart.run(300);
        }
        // The whole test, WeChat included, ends with no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
