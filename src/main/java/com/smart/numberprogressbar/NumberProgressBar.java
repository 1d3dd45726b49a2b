/*
 * Draws progress on one horizontal centre line: a thick blue line for the done part, the
 * percentage text, then a thin grey line for the rest. setProgress clamps the value and asks for a
 * redraw. onMeasure sizes the height to one line of text plus padding. onDraw lays the three
 * pieces out from left to right.
 */
package com.smart.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress line with the percentage written where the done part ends. Progress runs
 * from 0 to 100.
 */
public class NumberProgressBar extends View {
	private static final int COLOR_REACHED = 0xFF3498DB;
	private static final int COLOR_UNREACHED = 0xFFCCCCCC;
	private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Gap between the text and the lines. */
	private final float mOffset;
	private int mProgress = 0;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mReachedPaint.setColor(COLOR_REACHED);
		mReachedPaint.setStrokeWidth(2 * density);
		mUnreachedPaint.setColor(COLOR_UNREACHED);
		mUnreachedPaint.setStrokeWidth(1 * density);
		mTextPaint.setColor(COLOR_REACHED);
		mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mOffset = 3 * density;
	}

	public void setProgress(int progress) {
		// Out-of-range values are clamped, so -5 becomes 0 and 150 becomes 100; invalidate
		// schedules onDraw.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (mTextPaint.descent() - mTextPaint.ascent()) + getPaddingTop() + getPaddingBottom();
		// Width is whatever the parent offers; height is text height plus vertical padding unless
		// the height spec forces another size.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = mProgress + "%";
		float textWidth = mTextPaint.measureText(text);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// The text and its two gaps are kept out of the line length, so the text stays inside the
		// view even at 100%. With 300px usable, text 30px and offset 3px, 50% gives reachedEnd =
		// left + 264 * 0.5 = left + 132.
		float reachedEnd = left + (right - left - textWidth - 2 * mOffset) * mProgress / 100f;
		// At 0% the reached line would have no length, so it is skipped and the text starts at
		// left + mOffset.
		if (mProgress > 0) {
			canvas.drawLine(left, centerY, reachedEnd, centerY, mReachedPaint);
		}
		// Subtracting half of descent + ascent centres the glyphs vertically on centerY.
		canvas.drawText(text, reachedEnd + mOffset, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2,
				mTextPaint);
		float unreachedStart = reachedEnd + 2 * mOffset + textWidth;
		// At 100% unreachedStart works out to exactly right, so no grey line is drawn.
		if (unreachedStart < right) {
			canvas.drawLine(unreachedStart, centerY, right, centerY, mUnreachedPaint);
		}
	}
}
