/*
 * A video controller that adds a download button to the BaseVideoController layout. The style
 * value chosen before initControllerView runs decides whether the button is hidden or shown,
 * focused and wired to a forwarding click listener.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.norrenia.wscms.R;

public class CustomMediaController extends BaseVideoController
{
    private static final String TAG = "CustomMediaController";
	
    /**
     * Read only in initControllerView: 0 hides the download button, any other value shows it.
     */
    private int mStyle = 0;
    private ImageButton mVlicDownLoadButton; 

    View.OnClickListener mOnDownLoadListener;

    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMediaController(Context context, boolean useFastForward) {
        super(context);
    }

    public CustomMediaController(Context context) {
        this(context, true);
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    @Override
    protected void initControllerView(View v)
    {
        super.initControllerView(v);

        // The button is optional; a layout without btn_downLoad skips the style handling.
        mVlicDownLoadButton = (ImageButton) v.findViewById(R.id.btn_downLoad);
        if (mVlicDownLoadButton != null) {
            if(mStyle == 0) {
                mVlicDownLoadButton.setVisibility(View.INVISIBLE);
            } else {
            	mVlicDownLoadButton.setVisibility(View.VISIBLE);
            	mVlicDownLoadButton.requestFocus();
            	mVlicDownLoadButton.setOnClickListener(mDownLoadListener);
            }
        }
    }
   
    public void setOnDownLoadListener(View.OnClickListener l)
    {
        mOnDownLoadListener = l;
    }

    /**
     * Forwards clicks to whatever listener is set at click time, so setOnDownLoadListener can run
     * before or after the view is built.
     */
    private View.OnClickListener mDownLoadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if (mOnDownLoadListener != null)
        		mOnDownLoadListener.onClick(v);
        }
    } ;
    
    public interface VlclibsInstallation
    {
        void InstallVlclibs();
    }

	
}
