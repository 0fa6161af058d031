package com.norrenia.wscms.wxapi;

import com.norrenia.payinntegration.activity.BaseWXPayActivity;

/*******************************************************************************
 * Description: 微信支付结果回调处理
 ******************************************************************************/
public class WXPayEntryActivity extends BaseWXPayActivity {
}
