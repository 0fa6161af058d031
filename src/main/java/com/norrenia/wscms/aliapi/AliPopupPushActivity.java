/*
 * Reports the app as alive only when App has a top activity; any exception during the check yields
 * false.
 */
package com.norrenia.wscms.aliapi;

import com.norrenia.wscms.App;
import com.norrenia.push.aliyunpush.BasePopupPushActivity;

public class AliPopupPushActivity extends BasePopupPushActivity {

    @Override
    public boolean isAppAlive() {
        boolean state = false;
        try {
            if(App.getInstance().getTopActivity() != null){
                state = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }
}
