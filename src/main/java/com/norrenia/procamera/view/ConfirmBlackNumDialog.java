/*
 * Shows a modal confirmation dialog with confirm and cancel buttons, sized to 80% of the screen
 * width. Both buttons dismiss it, but only confirm is forwarded to the listener, and only when one
 * has been set. The context must be an Activity, because its window manager is read.
 */
package com.norrenia.procamera.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.norrenia.procamera.R;

public class ConfirmBlackNumDialog extends Dialog implements View.OnClickListener {
    private Button btnConfirm, btnCancel;
    private Context context;
    private View.OnClickListener onClickListener;

    public void setOnclickListener(View.OnClickListener onclicklistener) {
        this.onClickListener = onclicklistener;
    }

    public ConfirmBlackNumDialog(Context context) {
        super(context, R.style.confirmBlackDialog);
        this.context = context;
        setContentView(R.layout.dialog_confirm_black_num);
        initDialog();
        initView();
    }

    private void initView() {
        btnConfirm = (Button) findViewById(R.id.button_confirm);
        btnCancel = (Button) findViewById(R.id.button_cancel);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    private void initDialog() {
        // Outside taps do not close it; the cancelable default is left unchanged.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // The width is truncated to an int: on a 1080-pixel-wide screen, 1080 * 0.8 gives 864.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Cancel only dismisses; a missing listener is skipped without error.
        if (onClickListener != null && v == btnConfirm) {
            onClickListener.onClick(v);
        }
    }
}
