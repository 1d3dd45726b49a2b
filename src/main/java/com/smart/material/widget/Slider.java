package com.smart.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar whose values run from android:min to android:max of its layout. The listener gets the
 * old and new value and their positions (0..1 along the bar), and whether the user moved it.
 */
public class Slider extends SeekBar {

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Moves the thumb to value, without telling the listener it came from the user. */
	public void setValue(float value, boolean animation) {
		setProgress(Math.round(value), animation);
	}

	public void setOnPositionChangeListener(final OnPositionChangeListener listener) {
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			private int mValue = getProgress();

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				int oldValue = mValue;
				mValue = progress;
				listener.onPositionChanged(Slider.this, fromUser, position(oldValue), position(progress), oldValue,
						progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	private float position(int value) {
		return (float) (value - getMin()) / (getMax() - getMin());
	}

	public interface OnPositionChangeListener {
		void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue);
	}
}
