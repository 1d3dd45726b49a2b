/*
 * Draws a horizontal progress bar as two segments centred vertically. A filled segment runs from
 * the left padding across the fraction mCurProgress/mMaxProgress of the content width, and a
 * lighter track fills the rest up to the right padding. Both rectangles are recomputed from the
 * current size and padding on every draw. The progress setters therefore only store the value and
 * invalidate, while the height setters only store theirs. Measurement uses an exact size when
 * given one, and otherwise the taller bar height plus padding.
 */
package com.telrofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义进度条
 * 
 */
public class SmartProgressBar extends View {

    private Paint mBgPaint, mProgressPaint;
    /**
     * These rectangles are reused and overwritten by calculateDrawRect on every draw, so no
     * rectangle is allocated in onDraw.
     */
    private RectF mBgRectF = new RectF(0, 0, 0, 0);
    private RectF mProgressRectF = new RectF(0, 0, 0, 0);

    private int mMaxProgress = 100; // 最大进度值
    private int mCurProgress = 0; // 当前进度

    private int nBgHeight = 6; // 背景高度
    private int nProgressHeight = 5; // 内部前景色背景高度

    /**
     * This is derived in calculateDrawRect and is true only when progress is above zero, so zero
     * progress draws the track alone.
     */
    private boolean isDrawProgress = false;

    public SmartProgressBar(Context context) {
        this(context, null);
    }

    public SmartProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // A zero minimum leaves the width to the measure spec and padding.
        return 0;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Uses the taller of the two bars, so neither is clipped when the height is wrapped.
        return Math.max(nBgHeight, nProgressHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasureSize = measure(widthMeasureSpec, true); // 计算宽度
        int heightMeasureSize = measure(heightMeasureSpec, false); // 计算高度
        setMeasuredDimension(widthMeasureSize, heightMeasureSize); // 如果不设置宽高控件不可见
    }

    private void initPaint() {
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(Color.rgb(197, 222, 247));

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(Color.rgb(44, 147, 249));
    }

    private int measure(int measureSpec, boolean isWidth) {
        int result = 0;
        // 获得它的模式
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        // 如果是明确的我们的值
        if (specMode == MeasureSpec.EXACTLY) {
            // 我们赋值specSize
            result = specSize;
        } else {
            // 测量
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            // Under AT_MOST, the width takes the larger of the content and the available space, so
            // wrap_content fills the parent. The height takes the smaller value; example: 6 + 4
            // padding = 10 against a limit of 50 gives 10.
            if (specMode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, specSize);
                } else {
                    result = Math.min(result, specSize);
                }
            }
        }
        return result;
    }

    private void calculateDrawRect() {
        if (mCurProgress > 0) {
            isDrawProgress = true;
        } else {
            isDrawProgress = false;
        }
        mProgressRectF.left = getPaddingLeft();
        // Example: width 300, padding 10 on each side, max 100 and progress 40 give 280 / 100 × 40
        // + 10 = 122.
        mProgressRectF.right = ((getWidth() - getPaddingLeft() - getPaddingRight()) / (getmMaxProgress() * 1f))
                * getmCurProgress() + getPaddingLeft();
        mProgressRectF.top = getHeight() / 2.0f - nProgressHeight / 2.0f;
        mProgressRectF.bottom = getHeight() / 2.0f + nProgressHeight / 2.0f;

        // The track starts where the progress segment ends, so the two never overlap, and at full
        // progress the track has zero width.
        mBgRectF.left = mProgressRectF.right;
        mBgRectF.top = getHeight() / 2.0f - nBgHeight / 2.0f;
        mBgRectF.right = getWidth() - getPaddingRight();
        mBgRectF.bottom = getHeight() / 2.0f + nBgHeight / 2.0f;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calculateDrawRect();
        if (isDrawProgress) {
            canvas.drawRoundRect(mProgressRectF, 4, 0, mProgressPaint);
        }
        canvas.drawRoundRect(mBgRectF, 0, 4, mBgPaint);
    }

    public int getmMaxProgress() {
        return mMaxProgress;
    }

    public void setmMaxProgress(int mMaxProgress) {
        // A zero or negative maximum is ignored, which keeps the divisor in calculateDrawRect
        // above zero.
        if (mMaxProgress <= 0) {
            return;
        }
        this.mMaxProgress = mMaxProgress;
        invalidate();
    }

    public int getnBgHeight() {
        return nBgHeight;
    }

    public void setnBgHeight(int nBgHeight) {
        // No invalidate or requestLayout is called here, so the new height only shows on the next
        // draw or measure.
        this.nBgHeight = nBgHeight;
    }

    public int getnProgressHeight() {
        return nProgressHeight;
    }

    public void setnProgressHeight(int nProgressHeight) {
        this.nProgressHeight = nProgressHeight;
    }

    public int getmCurProgress() {
        return mCurProgress;
    }

    public void setmCurProgress(int mCurProgress) {
        // Out-of-range values are dropped rather than clamped, and the range is checked against
        // the current maximum.
        if (mCurProgress < 0 || mCurProgress > mMaxProgress) {
            return;
        }
        this.mCurProgress = mCurProgress;
        invalidate();
    }

}
