/*
 * Steps a fling: each update turns the velocities into a move over the elapsed time, then shrinks
 * them by a fixed factor per call, and reports the move and the end to a listener.
 */
package com.norrenia.wscms.util.imgelookup;

public class FlingAnimation implements Animation {
    private float factor;
    private float velocityX;
    private float velocityY;
    private float threshold;
    private FlingAnimationListener listener;

    public FlingAnimation() {
        factor = 0.95f;
        threshold = 10;
    }

    public boolean update(GestureImageView view, long deltaTimeMillis) {

        float deltaTimeSeconds = deltaTimeMillis / 1000f;
        float moveX = velocityX * deltaTimeSeconds;
        float moveY = velocityY * deltaTimeSeconds;
        velocityX *= factor;
        velocityY *= factor;
        // Stays true only while both axes exceed threshold after the decay; e.g. velocityX 100, 16
        // ms and factor 0.95 give a move of 1.6 and leave 95.
        boolean stopped = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

        if (listener != null) {
            listener.onMove(moveX, moveY);
            if (!stopped) {
                listener.onComplete();
            }
        }

        return stopped;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
