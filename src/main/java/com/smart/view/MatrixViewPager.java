package com.smart.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 显示可缩放图片(MatrixImageView)的ViewPager. 图片放大后由图片自己处理拖动, 见
 * MatrixImageView.setOnMovingListener.
 */
public class MatrixViewPager extends ViewPager {

	public MatrixViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only this exception is caught; any other still propagates. The pager then does not
		// intercept that one event.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// ViewPager loses track of its pointer when a second finger lifts during a pinch
			// ("pointerIndex out of range"); the event then goes to the image.
			return false;
		}
	}
}
