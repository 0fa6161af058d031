/*
 * Handles web view long presses on images by storing the image URL and activity and showing a
 * one-item dialog. Choosing the item decodes a barcode from that URL while a progress dialog
 * shows. A non-empty result opens ResultsActivity with the text in the "extra_string" extra; an
 * empty one shows a toast. The url and activity fields are shared by onLongPress, onClick and the
 * decode callback, so onLongPress must run before onClick.
 */
package com.norrenia.lscms.app.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norrenia.core.common.Util.ToastUtils;
import com.just.business.ILongPressListener;
import com.znq.zbarcode.ResultsActivity;
import com.znq.zbarcode.utils.DecodeUtils;
import com.znq.zbarcode.utils.ProcessDataTask;

public class DefaultWebViewOnLongPress implements ILongPressListener, DialogInterface.OnClickListener {

    private String url;
    private Activity mActivity;



    @Override
    public boolean onLongPress(Activity activity, WebView.HitTestResult viewResult, String url) {
        boolean result = false;
        // Only image hits are consumed; any other type returns false so the caller can handle it.
        if(viewResult.getType() == WebView.HitTestResult.IMAGE_TYPE){
            this.url = url;
            this.mActivity = activity;
            showDialog(DefaultWebViewOnLongPress.this);
            result = true;
        }

        return result;
    }

    private void showDialog(DialogInterface.OnClickListener listener){
        // No dialog is shown without a stored activity or once it is destroyed, since a dialog
        // cannot be shown on a destroyed activity.
        if(mActivity != null && !mActivity.isDestroyed()){
            String [] strings = new String[]{"识别图中二维码"};
            AlertDialog dialog = new AlertDialog.Builder(mActivity)
                    .setItems(strings, listener).create();
            dialog.show();
        }
    }

    private void decodeRQCode(String url){
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage("识别中...");
        dialog.show();
        DecodeUtils.getInstance().decodeUrl(url, new ProcessDataTask.DecodeListener() {
            @Override
            public void decodeResult(String result) {
                dialog.dismiss();
                if(TextUtils.isEmpty(result)){
                    ToastUtils.toastMsgFunction(mActivity, "未识别出内容...");
                }else {
                    Intent intent = new Intent(mActivity, ResultsActivity.class);
                    intent.putExtra("extra_string", result);
                    mActivity.startActivity(intent);
                }
                // Releases the activity reference once the decode result has been handled.
                mActivity = null;
            }
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        decodeRQCode(url);
    }
}
