/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.BaseResp), a sign-in, share and pay
 * service that can't be had: an answer that WeChat hands back to the app, read from and written to
 * a Bundle.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    static final String KEY_TYPE = "_wxapi_command_type";

    public int errCode = ErrCode.ERR_COMM;
    public String errStr;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt("_wxapi_baseresp_errcode", errCode);
        bundle.putString("_wxapi_baseresp_errstr", errStr);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode", ErrCode.ERR_COMM);
        errStr = bundle.getString("_wxapi_baseresp_errstr");
    }
}
