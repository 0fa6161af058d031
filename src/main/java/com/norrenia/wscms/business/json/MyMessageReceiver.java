/*
 * Push receiver that logs notifications, messages and removals, and turns a tapped notification
 * into a screen launch. When the tapped notification's extra JSON has a non-null "nid", its "nid"
 * and "node_title" become the "index" and "title" extras. The app starts at WelcomeActivity if App
 * has no API object yet, otherwise directly at NewsDetailVideoActivity.
 */
package com.norrenia.wscms.business.json;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.norrenia.wscms.App;
import com.norrenia.wscms.ui.NewsDetailVideoActivity;
import com.norrenia.wscms.ui.WelcomeActivity;

import java.util.Map;

import org.json.JSONObject;

public class MyMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "receiver";

    /**
     * Only logs each extra key and value, or a note when none came, then the title.
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        if (extraMap != null) {
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                Log.d(REC_TAG, "@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
        } else {
            Log.d(REC_TAG, "@收到通知 && 自定义消息为空");
        }
        Log.d(REC_TAG, "收到一条推送通知 ： " + title);
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage){
        try {
            Log.d(REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle());
        } catch (Exception e) {

            // 捕获异常，防止由于参数错误引起消息接收的回掉函数执行失败
            Log.d(REC_TAG, e.toString());
        }
    }

    /**
     * extraMap arrives here as a JSON string, unlike the Map in onNotification. A missing
     * "node_title", a non-numeric "nid" or unparsable text throws inside the try and is printed,
     * so nothing is launched; "nid" "12" becomes index 12.
     */
    @Override
    public void onNotificationOpened(Context context, String titles, String summary, String extraMap) {
        Log.d(REC_TAG, "onNotificationOpened ： " +  " : " + titles + " : " + summary + " : " + extraMap);

        try {
            JSONObject customJson = new JSONObject(extraMap);
            // isNull is true for an absent key and for an explicit JSON null alike, so either
            // leaves the tap without a launch.
            if(!customJson.isNull("nid")){
                String nid = customJson.getString("nid");
                String title = customJson.getString("node_title");

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("index", Integer.valueOf(nid));
                bundle.putString("title", title);

                // 应用未初始化时先经欢迎页启动
                if(App.getInstance().getApi() == null){
                    intent.setClass(context.getApplicationContext(), WelcomeActivity.class);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 通过Application的Context启动需要新任务
                    context.getApplicationContext().startActivity(intent); // 通过Application的Context启动
                }else{
                    intent.setClass(context.getApplicationContext(), NewsDetailVideoActivity.class);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 通过Application的Context启动需要新任务
                    context.getApplicationContext().startActivity(intent); // 通过Application的Context启动
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the id of the removed message.
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.d(REC_TAG, "onNotificationRemoved ： " + messageId);
    }
}
