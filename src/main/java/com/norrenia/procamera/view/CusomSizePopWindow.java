/*
 * Provides an abstract base for bottom popups. Its constructor inflates the subclass layout, lets
 * the subclass bind views, then builds a PopupWindow with full width, a height chosen by the
 * subclass, an animation and a keyboard-aware input mode. Because the hooks run inside this
 * constructor, subclass fields assigned in those hooks exist before the subclass constructor body
 * runs. A separate share/report popup is created on first use and reused afterwards, and each call
 * updates the content it reports on.
 */
package com.norrenia.procamera.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norrenia.core.common.Util.Util;
import com.norrenia.lzcms.liveroom.view.CommendOperPopupwindow;
import com.norrenia.procamera.R;
import com.norrenia.report.activity.GoReportActivity;
import com.norrenia.report.business.ReportType;
import com.norrenia.thirdloginandshare.share.ShareContent;

public  abstract class CusomSizePopWindow {
    protected Context context;
    protected View popContainer;
    protected PopupWindow popupWindow;
    private CommendOperPopupwindow commendPopwindow;
    private ShareContent currentShareContent;
    protected Object tag;//用于记录一些临时的数据等(通常差数据)
    public CusomSizePopWindow(Context context){
        this.context=context;
        init();
    }
    private void init(){
        // The layout id comes from an abstract method called during construction, so it must not
        // depend on subclass state.
        popContainer= LayoutInflater.from(context).inflate(getPopupwindowLayoutId(),null);
        popContainer.setFocusable(true);
        popContainer.setFocusableInTouchMode(true);
        // Views are bound before the PopupWindow exists, so onInitWindowView must not touch
        // popupWindow.
        onInitWindowView(popContainer);
        popupWindow = new PopupWindow(popContainer);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        setPopupWindowSize();
        popupWindow.setAnimationStyle(getPopAnimationStyle());
        Drawable drawable=context.getResources().getDrawable(R.color.transparent);
        popupWindow.setBackgroundDrawable(drawable);
        // INPUT_METHOD_NEEDED lets the keyboard appear over the popup, and ADJUST_RESIZE shrinks
        // the window so content stays above the keyboard.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Any key event dispatched to the container view itself is marked as handled.
        popContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // Runs last, when the popup is fully configured; by default it does nothing.
        onInitFinish();
    }
    protected void onInitFinish(){

    }
    protected int getPopAnimationStyle(){
        return R.style.CusAnimationDialog;
    }
    protected void setPopupWindowSize(){
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(customPopupWindowHeight());
    }
    /**
     * Defaults to two thirds of the screen height, multiplied before dividing: a 1920-pixel screen
     * gives 1280.
     */
    public int getRectgnleHeightSize(){
       int scrren= Util.getScreenHeight(context);
        int banHeight=scrren*2/3;
        return banHeight;
    }
    protected abstract int getPopupwindowLayoutId();
    /**
     * Called once, during construction, through setPopupWindowSize.
     */
    protected abstract int customPopupWindowHeight();

    protected abstract void onInitWindowView(View popView);

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
    public void setOnDismissListener(PopupWindow.OnDismissListener l){
       if(popupWindow!=null){
           popupWindow.setOnDismissListener(l);
       }
    }
    /**
     * 底部分享举报按钮
     */
    public void shareBottomUiWnd(View rootView, final ShareContent shareContent) {
        // The report callback is created only once, so it reads this field to report on the latest
        // content rather than the first.
        currentShareContent = shareContent;
        if (commendPopwindow == null) {
            commendPopwindow = new CommendOperPopupwindow(context);
            commendPopwindow.setShareContent(shareContent);
            commendPopwindow.setOnReportItemClickListener2(new CommendOperPopupwindow.OnBottomItemClickListener2() {
                @Override
                public void onReportItemClick(View v) {
                    try {
                        ReportType type = ReportType.cms_comment;
                        ShareContent current = currentShareContent;
                        // A request type of 4 switches the report type to community_reply; any
                        // other value keeps cms_comment.
                        if (current.getReqType() == 4) {
                            type = ReportType.community_reply;
                        }
                        GoReportActivity.start(context, type, current.getId(), current.getTitle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCopyItemClick(View v) {

                }
            });
        } else {
            // Reuses the existing popup and refreshes the content it shares.
            commendPopwindow.setShareContent(shareContent);
        }
        commendPopwindow.show(rootView);
    }
}
