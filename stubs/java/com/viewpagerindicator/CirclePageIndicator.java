// Stand-in for Jake Wharton's ViewPagerIndicator (CirclePageIndicator), with the auto-scroll added
// locally to the app's copy: one circle per page of the ViewPager, the current one filled.
// startAutoScroll() moves the pager on by itself every few seconds; startCycleScroll() lets it
// go from the last page back to the first instead of stopping there.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View {
	private static final long SCROLL_INTERVAL = 3000;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private int mCurrentPage;
	private boolean mCycle;

	private final Runnable mScrollTask = new Runnable() {
		public void run() {
			int next = mViewPager.getCurrentItem() + 1;
			if (next >= getCount()) {
				if (!mCycle)
					return;
				next = 0;
			}
			mViewPager.setCurrentItem(next);
			postDelayed(this, SCROLL_INTERVAL);
		}
	};

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * getResources().getDisplayMetrics().density;
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		mViewPager = view;
		// A pager without an adapter is accepted here; the library's CirclePageIndicator throws
		// IllegalStateException for one.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
				invalidate();
			}
		});
		mViewPager.setCurrentItem(initialPosition);
		mCurrentPage = initialPosition;
		invalidate();
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	public void startAutoScroll() {
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, SCROLL_INTERVAL);
	}

	public void startCycleScroll() {
		mCycle = true;
	}

	private int getCount() {
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getPaddingTop() + getPaddingBottom() + (int) (2 * mRadius) + 1;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		float step = 3 * mRadius;
		float x = (getWidth() - (count - 1) * step) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrentPage ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x + i * step, y, mRadius, mPaint);
		}
	}
}
