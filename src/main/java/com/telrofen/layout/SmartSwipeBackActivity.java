package com.telrofen.layout;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that can be closed with a swipe from the left edge. Players turn the swipe
 * off while in full screen.
 */
public class SmartSwipeBackActivity extends FragmentActivity {
	private boolean mSwipeBackEnable = true;

	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackEnable = enable;
	}
}
