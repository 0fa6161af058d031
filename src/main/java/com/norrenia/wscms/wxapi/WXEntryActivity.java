/*
 * Inherits all behaviour from BaseWXEntryActivity and adds none.
 */
package com.norrenia.wscms.wxapi;

import com.norrenia.thirdloginandshare.activity.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
