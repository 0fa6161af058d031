/*
 * Provides a comment-entry popup built on CusomSizePopWindow, which supplies its layout and a
 * height that wraps its content. initData must run before the send button is tapped, because the
 * send handler calls the stored callback without checking it. When the callback returns true, the
 * keyboard is hidden, the popup closes and the field is cleared. show focuses the field and opens
 * the keyboard after a short delay.
 */
package com.norrenia.procamera.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.norrenia.core.common.Util.EditChangedLister;
import com.norrenia.procamera.R;
import com.norrenia.procamera.busniness.OnCommendDialoglister;

public class CommendCustomDilog extends CusomSizePopWindow {
    private EditText mCommendEdt;										//评论输入框
    private Button mSendBtn;										//发送按钮
    /**
     * Both ids are set only by initData and passed unchanged to the callback on every send.
     */
    private long roortReplaId,activityId;
    private OnCommendDialoglister callBack;
    public CommendCustomDilog(Context context) {
        super(context);
    }
    @Override
    protected int getPopupwindowLayoutId() {
        return R.layout.commend_dialog_pop_layout;
    }
    @Override
    protected void onInitWindowView(View popView) {
        mCommendEdt=(EditText) popView.findViewById(R.id.commends_content_txt);
        mSendBtn=(Button) popView.findViewById(R.id.commentssButton);
        // The send button takes the first opaque ARGB color while the field has text and the
        // second when it is empty.
        mCommendEdt.addTextChangedListener(new EditChangedLister(new EditChangedLister.EditeTextStatuimpl() {
			
			@Override
			public void onTextStatusCHanged(boolean isHas) {
				if (isHas) {
					mSendBtn.setTextColor(0xffed4040);
				}else {
					mSendBtn.setTextColor(0xff9da9c1);
				}
			}
		}));
        // A long press pastes clipboard text at the caret. It appends when the caret is at the end
        // or there is none: with "ab" and caret 1 the text is inserted after "a", while caret 2
        // fails the check and appends.
        mCommendEdt.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager copy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				int selectionStart =   mCommendEdt.getSelectionStart();
				
	              if(copy!=null&&!TextUtils.isEmpty(copy.getText())){
	            	  String str =  copy.getText().toString();
	            	  Editable editableText = mCommendEdt.getEditableText();
						if (selectionStart >= 0 && selectionStart < editableText.length()) {
							editableText.insert(selectionStart, str);
						} else {
							editableText.append(str);
						}
						// The caret is moved to the end even after a mid-text insert.
						mCommendEdt.setSelection(mCommendEdt.getText().length());
	              }
				// Returning false lets the default long-press handling still run after the paste.
				return false;
			}
		});
        mSendBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String contnt=mCommendEdt.getText().toString();
				// Empty text is passed through as is; the callback decides whether the send
				// succeeded.
				boolean flag= callBack.onParams(activityId, roortReplaId, contnt);
				if(flag){
					 // Hiding the keyboard this way also dismisses the popup, but 100 ms later.
					 onFocusChange(false,mCommendEdt);
					 mCommendEdt.setText("");
				}
			}
		});
    }
    @Override
    protected int customPopupWindowHeight() {
        // Called from the superclass constructor, so it must not depend on fields this class sets
        // afterwards.
        int h=getRectgnleHeightSize();
        if(h==0){
            h=ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return h;
    }
    /**
     *
     * @return 当返回为0时 高度会自动调节外层用LayoutParams.WRAP_CONTENT
     * 填充，但不是全屏只是包裹里面的内容
     *
     */
    @Override
    public int getRectgnleHeightSize(){
        // Returning 0 replaces the superclass's two-thirds-of-screen height with a wrap-content
        // height.
        return 0;
    }
   public void onFocusChange(final boolean hasFocus,final EditText edt) {
	   final boolean isFocus=hasFocus;
		// new Handler() binds to the calling thread's looper, so this must be called from a looper
		// thread such as the main thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) edt.getContext().getSystemService(context.INPUT_METHOD_SERVICE);
				if(isFocus) {
					// Showing toggles the keyboard; hiding is explicit, so repeated hide calls
					// cannot reopen it.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}else {
					 imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
					 dismiss();
				}
			}
		}, 100);
	}
   
  /**
   * Must be called before the send button is used, because the send handler reads callBack without
   * a null check.
   */
  public void initData(long aid,long rootid,OnCommendDialoglister dialoglister){
	  activityId=aid;
	  roortReplaId=rootid;
	  callBack=dialoglister;
  }
  /**
   * Dismisses at once, and the delayed hide from onFocusChange dismisses again after 100 ms.
   */
  public void closeDialog(){
	  onFocusChange(false,mCommendEdt);
	  mCommendEdt.setText("");
	  dismiss();
  }
    @Override
    public void show(View parent) {
    	super.show(parent);
    	// Any dismissal, including an outside tap, also hides the keyboard.
    	this.setOnDismissListener(new PopupWindow.OnDismissListener() {  
            public void onDismiss() {  
            	onFocusChange(false,mCommendEdt);
            }  
        });
    	// Focus is requested before the delayed toggle so the keyboard targets this field.
    	mCommendEdt.setFocusable(true);
    	mCommendEdt.requestFocus();
    	onFocusChange(true,mCommendEdt);
    }
}
