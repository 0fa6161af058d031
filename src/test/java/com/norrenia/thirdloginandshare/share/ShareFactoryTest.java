package com.norrenia.thirdloginandshare.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrenia.core.rx.RxBus;
import com.norrenia.thirdloginandshare.ShareCallBackEvent;
import com.norrenia.wscms.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A share as the short-video pages make one (ShareFactory for the tapped platform) and the
 * ShareCallBackEvent they wait for on the RxBus; no first-commit share popup compiles yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFactoryTest {
    private final List<Boolean> results = new ArrayList<>();
    private final Subscription subscription = RxBus.getInstance().toObserverable(ShareCallBackEvent.class)
            .subscribe(new Action1<ShareCallBackEvent>() {
                @Override
                public void call(ShareCallBackEvent event) {
                    results.add(event.isShareSuccess());
                }
            });

    @After
    public void tearDown() {
        subscription.unsubscribe();
    }

    private static ShareContent content() {
        ShareContent content = new ShareContent();
        content.title = "拍客";
        content.disc = "活动视频";
        content.url = "http://127.0.0.1/share/42";
        return content;
    }

    @Test
    public void qqAndWeiboAnswerCancelAndWechatAnswersThroughTheAppsEntryActivity() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        ShareFactory.createShare(activity, SharePlatform.QQ).share(content());
        ShareFactory.createShare(activity, SharePlatform.WeiBo).share(content());
        assertEquals(Arrays.asList(false, false), results);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());

        // WeChat answers later, through the app's wxapi.WXEntryActivity.
        ShareFactory.createShare(activity, SharePlatform.Wechat_FRIENDS).share(content());
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(2, results.size());
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        assertEquals(Arrays.asList(false, false, false), results);

        // A share that WeChat reports as sent counts as shared.
        ShareFactory.createShare(activity, SharePlatform.Wechat).share(content());
        shadowOf(activity).getNextStartedActivity();
        SendMessageToWX.Resp sent = new SendMessageToWX.Resp();
        sent.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        sent.toBundle(bundle);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).create();
        assertEquals(Arrays.asList(false, false, false, true), results);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
