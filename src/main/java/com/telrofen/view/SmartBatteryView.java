/*
 * Draws a battery icon scaled to the view: a white outline with a terminal on the right, filled in
 * proportion to the value from setPower. The fill is green while charging, otherwise red under 20
 * and white otherwise.
 */
package com.telrofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电池电量图标: 外框加电池头, 内部按电量(0-100)填充; 充电时填充为绿色, 电量不足20时为红色.
 */
public class SmartBatteryView extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mPower = 100;
	private boolean isCharging = false;

	public SmartBatteryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartBatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPower(int power) {
		mPower = power;
		invalidate();
	}

	public void setCharging(boolean charging) {
		isCharging = charging;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		// The stroke is a tenth of the height, but at least 1px.
		float stroke = Math.max(1f, h / 10);
		float headW = w / 10;
		float bodyW = w - headW;
		// 外框
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.WHITE);
		// Inset by half the stroke, so the whole outline stays inside the body.
		canvas.drawRect(stroke / 2, stroke / 2, bodyW - stroke / 2, h - stroke / 2, mPaint);
		// 电池头
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(bodyW, h / 4, w, h * 3 / 4, mPaint);
		// 电量
		if (isCharging) {
			mPaint.setColor(Color.GREEN);
		} else if (mPower < 20) {
			mPaint.setColor(Color.RED);
		}
		float inner = stroke * 2;
		float full = bodyW - inner * 2;
		// The fill starts two strokes in. With width 100 and height 40: stroke 4, body 90, inner
		// 8, full 74, so power 50 fills from 8 to 45.
		canvas.drawRect(inner, inner, inner + full * mPower / 100, h - inner, mPaint);
	}
}
