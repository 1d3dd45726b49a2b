/*
 * Draws one dot per adapter page of the ViewPager given to setViewPager, with the current page
 * white and the rest translucent. setViewPager installs a listener that redraws on each page
 * selection. That listener forwards all three callbacks to the one from setOnPageChangeListener,
 * which may be set before or after.
 */
package io.vov.vitamio.fm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager的圆点页码指示: 每页一个圆点, 当前页为实心白点.
 */
public class CircleIndicator extends View {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the pager's page change listener; use setOnPageChangeListener here instead.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
                if (mListener != null)
                    mListener.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener != null)
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null)
                    mListener.onPageScrollStateChanged(state);
            }
        });
        // Draws once now, for the pager's current page.
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no pager or adapter yet, nothing is drawn.
        if (mViewPager == null || mViewPager.getAdapter() == null)
            return;
        // A change in the adapter's count shows only at the next redraw.
        int count = mViewPager.getAdapter().getCount();
        // The radius is a quarter of the height, so the dots take up half of it, with centres four
        // radii apart.
        float r = getHeight() / 4f;
        float gap = r * 4;
        // The dots are centred as a row: count dots, gap apart.
        float x = (getWidth() - gap * (count - 1)) / 2;
        // With width 200, height 20 and 3 pages: r is 5, gap is 20, and the first centre is at
        // (200−40)/2 = 80, so the dots sit at 80, 100 and 120.
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mViewPager.getCurrentItem() ? Color.WHITE : 0x88FFFFFF);
            canvas.drawCircle(x + gap * i, getHeight() / 2f, r, mPaint);
        }
    }
}
