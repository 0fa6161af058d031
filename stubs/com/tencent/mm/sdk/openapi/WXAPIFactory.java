/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). WeChat itself is
 * not there: a share or a payment sent with sendReq is answered as a user who cancels (so a
 * payment is never made), through the app's callback activity (<package>.wxapi.WXEntryActivity,
 * or WXPayEntryActivity for a payment), as WeChat answers; handleIntent reads the sign-in, share
 * and pay answers that reach those activities.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                BaseResp resp = extras == null ? null : newResp(extras.getInt(BaseResp.KEY_TYPE));
                if (resp == null)
                    return false;
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                BaseResp resp = newResp(req.getType());
                if (resp == null)
                    return false;
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                String entry = resp instanceof PayResp ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
                Intent intent = new Intent().setClassName(context, context.getPackageName() + entry).putExtras(bundle);
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        };
    }

    static BaseResp newResp(int type) {
        switch (type) {
            case SendAuth.COMMAND_SENDAUTH:
                return new SendAuth.Resp();
            case SendMessageToWX.COMMAND_SENDMESSAGE_TO_WX:
                return new SendMessageToWX.Resp();
            case PayReq.COMMAND_PAY_BY_WX:
                return new PayResp();
            default:
                return null;
        }
    }
}
