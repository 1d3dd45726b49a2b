/*
 * Draws a progress gauge sized from the view's shorter side: a translucent disc, a grey ring, a
 * white arc for the progress, and the percentage as text. setCurrentProgress triggers each redraw.
 */
package com.smart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度(0-100), 中间显示百分比; 播放器用它显示音量.
 */
public class RoundProgressDialog extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mProgress = 0;

	public RoundProgressDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentProgress(int progress) {
		// The value is not clamped. The arc sweeps 3.6° per unit, so 50 draws half the ring.
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float ring = size / 12;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The stroke is centred on r, one stroke in from the edge. With size 120 the stroke is 10
		// and r is 50, so the ring covers 45–55 from the centre.
		float r = size / 2 - ring;
		// 半透明底
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x88000000);
		canvas.drawCircle(cx, cy, size / 2, mPaint);
		// 圆环
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(ring);
		mPaint.setColor(Color.GRAY);
		canvas.drawCircle(cx, cy, r, mPaint);
		// 进度, 从12点方向顺时针
		mPaint.setColor(Color.WHITE);
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
		// 百分比
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(size / 4);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so subtracting half of descent + ascent moves the baseline down
		// until the text is centred vertically.
		canvas.drawText(mProgress + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
