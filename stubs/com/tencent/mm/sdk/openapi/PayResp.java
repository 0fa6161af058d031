/*
 * Stand-in for the old WeChat SDK's pay answer.
 */
package com.tencent.mm.sdk.openapi;

public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return PayReq.COMMAND_PAY_BY_WX;
    }
}
