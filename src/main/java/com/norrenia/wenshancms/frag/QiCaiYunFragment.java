/*
 * Points the base web fragment at one fixed web page, which is all this subclass changes.
 */
package com.norrenia.wenshancms.frag;

public class QiCaiYunFragment extends BaseAndroidWebFragment {

    @Override
    protected String getWebUrl() {
        return "https://mtydazzle.yunshicloud.com/index.html?companyId=wenshan&productId=wenshan";
    }

}
