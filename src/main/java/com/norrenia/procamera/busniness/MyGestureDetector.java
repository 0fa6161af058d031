/*
 * Turns a long horizontal drag into one left or right callback per touch. onDown records the start
 * and clears the fired flag. onScroll fires when the total horizontal movement exceeds a third of
 * the screen width and is larger than the vertical movement. downX set to 0 marks the gesture as
 * cancelled or already used.
 */
package com.norrenia.procamera.busniness;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.norrenia.core.common.Util.Util;

/**
 * 自定义手势检测器
 */

public class MyGestureDetector implements GestureDetector.OnGestureListener {
    private int mWidth;
    private MoveListener moveListener;
    private int downX = 0;
    private boolean isTrigger = false;

    // 定义手势动作两点之间距离
    public MyGestureDetector(Context context, MoveListener moveListener) {
        // Swipe threshold: a 1080-pixel-wide screen gives 360.
        this.mWidth = Util.getScreenWidth(context) / 3;
        this.moveListener = moveListener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        downX = (int) e.getX();
        // Each new touch may fire once again.
        isTrigger = false;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (isTrigger) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A scroll step that is more vertical than horizontal cancels the swipe for the rest of
        // the touch; a touch starting exactly at x 0 also counts as cancelled.
        if (downX == 0 || Math.abs(distanceX) < Math.abs(distanceY)) {
            downX = 0;
            return false;
        }
        if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
            // Example: with a 360 threshold, a drag from x 800 to x 400 moves 400, which is past
            // the threshold, and calls scrollRightToLeft once.
            if (Math.abs(e1.getX() - e2.getX()) < mWidth || isTrigger) {
                return false;
            } else {
                if (e1.getX() > e2.getX()) {
                    moveListener.scrollRightToLeft();
                } else {
                    moveListener.scrollLeftToRight();
                }
                isTrigger = true;
                downX = 0;
                return true;
            }
        } else {
            downX = 0;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        downX = 0;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        downX = 0;
        return false;
    }

    public interface MoveListener {
        void scrollRightToLeft();

        void scrollLeftToRight();
    }
}
