package com.norrenia.wscms.util.imgelookup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that is zoomed and moved by touch: pinch zooms around the fingers, a drag moves the
 * image, a fling keeps it gliding (FlingAnimation), a double tap zooms in on the tapped point or
 * back to the fitted size (a zoom animation). The image starts fitted and centred, is never
 * smaller than that nor larger than MAX_ZOOM times it, and never leaves an edge inside the view
 * once it is larger than the view.
 */
public class GestureImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2f;
	private static final long FRAME_MILLIS = 16;

	/**
	 * mX and mY are the image centre in view pixels. mScale is the view pixels per image pixel.
	 */
	private float mX, mY;
	private float mScale = 1f;
	private float mFitScale = 1f;
	private boolean mFitted = false;
	private GestureImageViewListener mListener;
	private Animation mAnimation;
	private long mLastFrame;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	private final Runnable mAnimator = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			Animation a = mAnimation;
			// Each frame gets the time since the last one and posts the next while update returns
			// true.
			if (a != null && a.update(GestureImageView.this, now - mLastFrame)) {
				mLastFrame = now;
				postDelayed(this, FRAME_MILLIS);
			} else if (mAnimation == a) {
				mAnimation = null;
			}
		}
	};

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Ignored while pinching, so a drag does not fight the zoom around the fingers.
				if (!mScaleDetector.isInProgress())
					moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(velocityX);
				fling.setVelocityY(velocityY);
				fling.setListener(new FlingAnimationListener() {
					@Override
					public void onMove(float moveX, float moveY) {
						moveBy(moveX, moveY);
					}

					@Override
					public void onComplete() {
					}
				});
				animationStart(fling);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1% margin absorbs float drift. Just above the fitted size still counts as
				// fitted, so the double tap zooms in to twice the fitted size.
				float target = mScale > mFitScale * 1.01f ? mFitScale : mFitScale * DOUBLE_TAP_ZOOM;
				animationStart(new ZoomAnimation(mScale, target, e.getX(), e.getY(), new ZoomAnimationListener() {
					@Override
					public void onZoom(float scaleFactor, float focusX, float focusY) {
						zoomBy(scaleFactor, focusX, focusY);
					}

					@Override
					public void onComplete() {
					}
				}));
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	public void setGestureImageViewListener(GestureImageViewListener listener) {
		mListener = listener;
	}

	public float getScale() {
		return mScale;
	}

	/** Runs the animation frame by frame until its update returns false or another one starts. */
	public void animationStart(Animation animation) {
		// The posted frame is removed first, so only one frame loop runs.
		removeCallbacks(mAnimator);
		mAnimation = animation;
		// The first frame's time is counted from now.
		mLastFrame = SystemClock.uptimeMillis();
		postDelayed(mAnimator, FRAME_MILLIS);
	}

	public void animationStop() {
		removeCallbacks(mAnimator);
		mAnimation = null;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new image is fitted again at the next draw or touch.
		mFitted = false;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mFitted = false;
	}

	/** Fits the image to the view and centres it, once per image and size. */
	private boolean fit() {
		Drawable d = getDrawable();
		// False until there is a sized image and the view is laid out. Draw and touch wait for
		// that.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return false;
		if (!mFitted) {
			// A 1000 by 500 image in a 500 by 500 view gets min(0.5, 1) = 0.5 and shows at 500 by
			// 250.
			mFitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
			mScale = mFitScale;
			mX = getWidth() / 2f;
			mY = getHeight() / 2f;
			mFitted = true;
			if (mListener != null) {
				mListener.onScale(mScale);
				mListener.onPosition(mX, mY);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!fit())
			return;
		Drawable d = getDrawable();
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		canvas.save();
		canvas.translate(mX, mY);
		canvas.scale(mScale, mScale);
		// The bounds are centred on the origin, so the translate puts the image centre at mX, mY.
		// An odd width 5 gives -2..3, losing no pixel.
		d.setBounds(-dw / 2, -dh / 2, dw - dw / 2, dh - dh / 2);
		d.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until fitted, the plain ImageView handles the touch.
		if (!fit())
			return super.onTouchEvent(event);
		// A new touch stops a fling or a zoom in progress.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
			animationStop();
		// With two fingers down, the listener gets their angle in degrees and their distance.
		if (event.getPointerCount() == 2 && mListener != null) {
			float dx = event.getX(1) - event.getX(0);
			float dy = event.getY(1) - event.getY(0);
			mListener.onTouch((float) Math.toDegrees(Math.atan2(dy, dx)), (float) Math.hypot(dx, dy));
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Every event is claimed, so both detectors see the whole gesture.
		return true;
	}

	/** Scales by factor around the focus point, within the fitted and the largest size. */
	void zoomBy(float factor, float focusX, float focusY) {
		// With a fitted scale of 0.5, the scale stays within 0.5 to 2.0.
		float scale = Math.max(mFitScale, Math.min(mScale * factor, mFitScale * MAX_ZOOM));
		float f = scale / mScale;
		// Keeps the point under the focus fixed: a focus at 100 with the centre at 300 and f = 2
		// moves the centre to 100 + 200 × 2 = 500.
		mX = focusX + (mX - focusX) * f;
		mY = focusY + (mY - focusY) * f;
		mScale = scale;
		if (mListener != null)
			mListener.onScale(mScale);
		// Bounds the new position for the new size.
		moveBy(0, 0);
	}

	void moveBy(float dx, float dy) {
		Drawable d = getDrawable();
		mX = bound(mX + dx, d.getIntrinsicWidth() * mScale, getWidth());
		mY = bound(mY + dy, d.getIntrinsicHeight() * mScale, getHeight());
		if (mListener != null)
			mListener.onPosition(mX, mY);
		invalidate();
	}

	/** A centre coordinate: centred when the image is smaller than the view, else no edge shows. */
	private static float bound(float centre, float size, int viewSize) {
		if (size <= viewSize)
			return viewSize / 2f;
		// An 800-wide image in a 500-wide view keeps its centre between 100 and 400, so no edge
		// moves inside.
		return Math.max(viewSize - size / 2, Math.min(centre, size / 2));
	}

	/** Eases the scale from one value to another in ZOOM_MILLIS, reporting each step. */
	private static class ZoomAnimation implements Animation {
		private static final float ZOOM_MILLIS = 200f;
		private final float mFrom, mTo, mFocusX, mFocusY;
		private final ZoomAnimationListener mZoomListener;
		private float mElapsed = 0;

		ZoomAnimation(float from, float to, float focusX, float focusY, ZoomAnimationListener listener) {
			mFrom = from;
			mTo = to;
			mFocusX = focusX;
			mFocusY = focusY;
			mZoomListener = listener;
		}

		@Override
		public boolean update(GestureImageView view, long deltaTimeMillis) {
			mElapsed += deltaTimeMillis;
			// t runs linearly from 0 to 1 over 200 ms of frames.
			float t = Math.min(1f, mElapsed / ZOOM_MILLIS);
			// The target scale is divided by the current one, since zoomBy multiplies. Each step
			// lands on the target, even after zoomBy clamped the one before.
			mZoomListener.onZoom((mFrom + (mTo - mFrom) * t) / view.getScale(), mFocusX, mFocusY);
			if (t >= 1f)
				mZoomListener.onComplete();
			// The last step lands on mTo, as far as zoomBy's limits allow, and then the animation
			// stops.
			return t < 1f;
		}
	}
}
