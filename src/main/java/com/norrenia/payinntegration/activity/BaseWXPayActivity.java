package com.norrenia.payinntegration.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.norrenia.payinntegration.business.WXPay;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's pay-result screen (an app subclasses it as <package>.wxapi.WXPayEntryActivity): it
 * tells the user whether the payment went through, hands the answer to the payment that waits
 * for it, and closes. Only an answer with ERR_OK counts as paid.
 */
public class BaseWXPayActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A false result means the intent carried no WeChat answer; the screen closes rather than
        // staying empty.
        if (!WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this))
            finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK reads as paid; a cancel or any other code shows the not-completed toast.
        boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK;
        Toast.makeText(this, paid ? "支付成功" : "支付未完成", Toast.LENGTH_LONG).show();
        // Passes the answer on whatever its code, before the screen closes.
        WXPay.onResp(resp);
        finish();
    }
}
