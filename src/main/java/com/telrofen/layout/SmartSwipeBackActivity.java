package com.telrofen.layout;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

/**
 * Base of the screens that can be closed with a swipe from the left edge. Players turn the swipe
 * off while in full screen.
 */
public class SmartSwipeBackActivity extends FragmentActivity {
	private boolean mSwipeBackEnable = true;
	/** Where a touch in the left edge strip went down, or -1 for any other touch. */
	private float mSwipeStartX = -1;

	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackEnable = enable;
	}

	/**
	 * A touch that goes down within 20dp of the left edge and moves right past a third of the
	 * screen's width closes the screen; every touch also reaches the views as before.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Only a down within 20dp of the left edge arms the swipe. Any other down disarms it.
			mSwipeStartX = mSwipeBackEnable && ev.getX() < 20 * getResources().getDisplayMetrics().density ? ev.getX() : -1;
		} else if (mSwipeStartX >= 0 && mSwipeBackEnable
				&& ev.getX() - mSwipeStartX > getResources().getDisplayMetrics().widthPixels / 3) {
			// Needs a move right of more than a third of the width, e.g. 360px on a 1080px screen.
			// Disarming here stops later moves from finishing again.
			mSwipeStartX = -1;
			finish();
		}
		// Every event is still dispatched, even the one that finishes the screen.
		return super.dispatchTouchEvent(ev);
	}
}
