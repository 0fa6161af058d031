package com.norrenia.core.common.Util;

import android.content.Context;
import android.widget.Toast;

import com.norrenia.core.exception.ApiException;

/**
 * Short messages to the user.
 */
public class ToastUtils {

    public static void toastMsgFunction(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** The user-facing text of a failed request. */
    public static void toastApiexceFunction(Context context, ApiException e) {
        toastMsgFunction(context, JsonCreater.getErrorMsg(e.getMessage()));
    }

    /** Tells that a comment was sent and shows once it has been checked. */
    public static void toastCommendWaitExmainFunction(Context context) {
        toastMsgFunction(context, "评论已提交，审核通过后显示");
    }
}
