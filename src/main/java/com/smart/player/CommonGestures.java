/*
 * Turns raw touch events from a player screen into listener calls for taps, long press, pinch
 * scaling and swipes. onTouchEvent resets the swipe direction on each finger down and reports
 * gesture begin and end. It feeds every event to the scale detector, and passes it to the tap and
 * scroll detector only while no pinch is running. The scroll handler fixes the swipe direction
 * from the first movement and keeps it until the next finger down. Nothing is reported until
 * setTouchListener supplies a listener with enabled set to true.
 */
package com.smart.player;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 播放器手势: 单击、双击、长按、双指缩放, 以及一次手势内按开始方向定下的横向滑动(快进快退)
 * 或纵向滑动(按起点在屏幕左半边还是右半边区分).
 */
public class CommonGestures {

	private static final int GESTURE_NONE = 0;
	private static final int GESTURE_HORIZONTAL = 1;
	private static final int GESTURE_VERTICAL = 2;

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private TouchListener mListener;
	private boolean mEnabled;
	private int mGestureType = GESTURE_NONE;
	private int mScreenWidth, mScreenHeight;

	public CommonGestures(Activity activity) {
		// Screen size is captured once here. The vertical percentage and the left/right split
		// below both use these stored values.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		mGestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets the detector go on to report scrolls, taps and
				// long presses for this touch.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The callbacks use mListener directly. They are only reached through
				// onTouchEvent, which returns early while it is null.
				mListener.onSingleTap();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				mListener.onDoubleTap();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				mListener.onLongPress();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Without the down event there is no starting point to measure from, so the scroll
				// is ignored.
				if (e1 == null)
					return false;
				// dx and dy are measured from where the finger went down, not from the previous
				// scroll event, so the values are cumulative.
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// The direction of the first move decides the gesture until the finger lifts.
				if (mGestureType == GESTURE_NONE)
					mGestureType = Math.abs(dx) > Math.abs(dy) ? GESTURE_HORIZONTAL : GESTURE_VERTICAL;
				if (mGestureType == GESTURE_HORIZONTAL) {
					mListener.onHorizontalSliding(dx > 0, Math.abs(dx));
				} else {
					// Share of the screen height moved since the finger went down, upwards positive.
					float percent = -dy / mScreenHeight;
					// On a 1920px-high screen, moving up 480px gives percent 0.25. The side is
					// chosen by the starting x, so crossing the middle during a swipe does not
					// switch sides.
					if (e1.getX() < mScreenWidth / 2)
						mListener.onLeftSlide(percent);
					else
						mListener.onRightSlide(percent);
				}
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.OnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				mListener.onScale(detector.getScaleFactor(), 0);
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mListener.onScale(detector.getScaleFactor(), 1);
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				mListener.onScale(detector.getScaleFactor(), -1);
			}
		});
	}

	/**
	 * @param enabled false时忽略所有手势
	 */
	public void setTouchListener(TouchListener listener, boolean enabled) {
		mListener = listener;
		mEnabled = enabled;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (mListener == null || !mEnabled)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Resetting the direction here lets the first scroll of the new touch choose it again.
			mGestureType = GESTURE_NONE;
			mListener.onGestureBegin();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mListener.onGestureEnd();
			break;
		}
		// The scale detector always sees the event so it can notice a second finger. While it is
		// scaling, taps and scrolls are held back, so a pinch is not also read as a swipe.
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress())
			mGestureDetector.onTouchEvent(event);
		// Every event is reported as consumed while a listener is set and enabled.
		return true;
	}

	public interface TouchListener {
		/** 手指按下 */
		void onGestureBegin();

		/** 手指抬起 */
		void onGestureEnd();

		/**
		 * 左半边纵向滑动
		 * 
		 * @param percent 自按下起滑过的距离占屏幕高度的比例, 向上为正
		 */
		void onLeftSlide(float percent);

		/** 右半边纵向滑动, percent同onLeftSlide */
		void onRightSlide(float percent);

		void onSingleTap();

		void onDoubleTap();

		/**
		 * 横向滑动
		 * 
		 * @param isRight 是否向右
		 * @param dis 自按下起横向滑过的像素数
		 */
		void onHorizontalSliding(boolean isRight, float dis);

		void onLongPress();

		/**
		 * @param state 0开始, 1缩放中, -1结束
		 */
		void onScale(float scaleFactor, int state);
	}
}
