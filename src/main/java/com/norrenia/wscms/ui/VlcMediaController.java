/*
 * Video controller that relies on BaseVideoController for its setup and hides the download button
 * whenever the controller view is initialised.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.norrenia.wscms.R;

public class VlcMediaController extends BaseVideoController {
    private static final String TAG = "VlcMediaController";

    private ImageButton  mVlicDownLoadButton;
 
	public VlcMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public VlcMediaController(Context context, boolean useFastForward) {
		super(context);
	}
	public VlcMediaController(Context context) {
		this(context, true);
	}
    protected void initControllerView(View v) {
    	super.initControllerView(v);
    	mVlicDownLoadButton = (ImageButton) v.findViewById(R.id.btn_downLoad);
        // Layouts without btn_downLoad are tolerated; INVISIBLE keeps the button's space, unlike
        // GONE.
        if (mVlicDownLoadButton != null) {
        	mVlicDownLoadButton.setVisibility(View.INVISIBLE);
        }
	}
}
