package com.norrenia.thirdloginandshare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrenia.thirdloginandshare.share.WXShare;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen (an app subclasses it as <package>.wxapi.WXEntryActivity). It shows
 * nothing: a sign-in answer goes on, as extras, to the app's login screen
 * (<package>.ui.LoginActivity), which hands it to its WeChat login; a share answer goes to the
 * share that waits for it.
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If WeChat's API does not take this intent, onResp will never be called, so the screen
        // closes at once instead of staying blank.
        if (!WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this))
            finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == SendAuth.COMMAND_SENDAUTH) {
            Bundle bundle = new Bundle();
            // The sign-in answer travels in the SDK's own bundle form, so the login screen can
            // rebuild it from the extras.
            resp.toBundle(bundle);
            Intent intent = new Intent();
            // The screen is found by name at run time, so every app using this class must have its
            // login screen at exactly this path.
            intent.setClassName(this, getPackageName() + ".ui.LoginActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (resp.getType() == SendMessageToWX.COMMAND_SENDMESSAGE_TO_WX) {
            WXShare.onResp(resp);
        }
        // Closes for every answer, including types that neither branch handles.
        finish();
    }
}
