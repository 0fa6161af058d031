/*
 * Reorders grid items by dragging, driven from dispatchTouchEvent. A down posts mLongPress; moving
 * past the touch slop or lifting cancels it, and if it fires, startDrag snapshots the item and
 * sets mDragPosition. While that is valid, moves go to dragTo and are not passed on to the grid,
 * and dispatchDraw paints the snapshot at the finger; up or cancel then calls stopDrag.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * Grid whose items are reordered by dragging: a long press lifts the item under the finger, a
 * copy of it follows the finger, and each cell it passes moves the item one place through the
 * DragAdapter's swap; lifting the finger drops it there. Taps still reach the items.
 */
public class DragGridView extends GridView {
	private DragAdapter mAdapter;
	private int mDragPosition = INVALID_POSITION;
	private Bitmap mDragBitmap;
	private final Paint mDragPaint = new Paint();
	/**
	 * Down point, latest finger point, and the finger's offset inside the lifted item, which keeps
	 * the snapshot under the same spot of the finger.
	 */
	private int mDownX, mDownY, mLastX, mLastY, mOffsetX, mOffsetY;
	private final int mTouchSlop;

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDragPaint.setAlpha(180);
	}

	public void setAdapter(DragAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			// Without a DragAdapter no drag can start, since dragTo and stopDrag call it.
			if (mAdapter != null)
				postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragPosition != INVALID_POSITION) {
				dragTo(x, y);
				return true;
			}
			if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)
				removeCallbacks(mLongPress);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			if (mDragPosition != INVALID_POSITION) {
				stopDrag();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		int position = pointToPosition(mDownX, mDownY);
		View item = getChildAt(position - getFirstVisiblePosition());
		// A press on empty space gives INVALID_POSITION and no child, so nothing is lifted.
		if (position == INVALID_POSITION || item == null || item.getWidth() == 0)
			return;
		// The item gets a cancel, so the press that became a drag is no click.
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();

		mDragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(mDragBitmap));
		mOffsetX = mDownX - item.getLeft();
		mOffsetY = mDownY - item.getTop();
		mDragPosition = position;
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		invalidate();
	}

	private void dragTo(int x, int y) {
		mLastX = x;
		mLastY = y;
		int target = pointToPosition(x, y);
		if (target != INVALID_POSITION) {
			// Moves one place at a time so the neighbours shift along: from 2 to target 5 it swaps
			// (2,3), (3,4), (4,5) and ends at 5. A finger between cells leaves the item where it
			// is.
			while (mDragPosition < target) {
				mAdapter.swap(mDragPosition, mDragPosition + 1);
				mDragPosition++;
			}
			while (mDragPosition > target) {
				mAdapter.swap(mDragPosition, mDragPosition - 1);
				mDragPosition--;
			}
		}
		invalidate();
	}

	private void stopDrag() {
		// Clears the snapshot so dispatchDraw stops drawing it, then lets the adapter reFlag.
		mDragPosition = INVALID_POSITION;
		mDragBitmap = null;
		mAdapter.reFlag();
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null)
			canvas.drawBitmap(mDragBitmap, mLastX - mOffsetX, mLastY - mOffsetY, mDragPaint);
	}
}
