/*
 * A View drawing a rounded track, green when on and grey when off, with a white knob at the right
 * or left end. Each ACTION_UP it receives flips mChecked, redraws it and calls the listener if one
 * is set. setCheck only stores the state and redraws.
 */
package com.norrenia.wscms.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch: a tap flips the state and reports it; setCheck sets it without reporting.
 */
public class SplitButton extends View {
	private boolean mChecked = false;
	private OnChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	public SplitButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void SetOnChangedListener(OnChangedListener l) {
		mListener = l;
	}

	public void setCheck(boolean check) {
		mChecked = check;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// The default size is 52 by 28 dp. resolveSize lets an exact or smaller size from the
		// parent win.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (28 * d), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event claims the whole gesture, so the ACTION_UP arrives here.
		// Only that action flips the state.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mChecked = !mChecked;
			invalidate();
			if (mListener != null)
				mListener.OnChanged(mChecked);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(mChecked ? Color.rgb(0x2E, 0x9E, 0x4F) : Color.rgb(0xB0, 0xB0, 0xB0));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob centre at r or w - r sits flush at one end. The radius r - 3 leaves a 3px rim
		// of the track around it.
		canvas.drawCircle(mChecked ? w - r : r, r, r - 3, mPaint);
	}
}
