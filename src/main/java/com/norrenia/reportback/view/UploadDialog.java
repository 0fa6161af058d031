package com.norrenia.reportback.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrenia.reportback.R;

/**
 * The progress of a contribution's upload: which file of how many, its size (or a status text),
 * the speed, the time left and the file's progress; the close button (image_upload_cancel) and
 * the back key stop the upload.
 */
public class UploadDialog extends Dialog {
    private final TextView textCount;
    private final TextView textSize;
    private final TextView textSpeed;
    private final TextView textTime;
    private final ProgressBar progressBar;
    private handleBackPressedListener backPressedListener;

    public UploadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upload_progress);
        setCanceledOnTouchOutside(false);
        textCount = (TextView) findViewById(R.id.text_upload_count);
        textSize = (TextView) findViewById(R.id.text_upload_size);
        textSpeed = (TextView) findViewById(R.id.text_upload_speed);
        textTime = (TextView) findViewById(R.id.text_upload_time);
        progressBar = (ProgressBar) findViewById(R.id.progress_upload);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.image_upload_cancel).setOnClickListener(listener);
    }

    public void setBackPressedListener(handleBackPressedListener listener) {
        backPressedListener = listener;
    }

    public void setCount(int current, int total) {
        textCount.setText("正在上传第" + current + "/" + total + "个文件");
    }

    /** A status text as it is, or the size of the file being sent. */
    public void setFileSize(boolean isText, String size) {
        textSize.setText(isText ? size : "文件大小：" + size);
    }

    public void setSpeed(String speed) {
        textSpeed.setText("速度：" + speed);
    }

    public void setMinutes(String time) {
        textTime.setText("剩余：" + time);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onBackPressed() {
        if (backPressedListener != null) {
            backPressedListener.handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public interface handleBackPressedListener {
        void handleBackPressed();
    }
}
