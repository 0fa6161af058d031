/*
 * Stand-in for the old WeChat SDK's pay request: the prepaid order that WeChat is asked to pay.
 */
package com.tencent.mm.sdk.openapi;

public class PayReq extends BaseReq {
    public static final int COMMAND_PAY_BY_WX = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return COMMAND_PAY_BY_WX;
    }
}
