package com.smart.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar whose values run up to android:max of its layout (from android:min where the platform
 * reads it). The listener gets the old and new value and their positions (value / max), and whether
 * the user moved it.
 */
public class Slider extends SeekBar {

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Moves the thumb to value, without telling the listener it came from the user; it does not animate. */
	public void setValue(float value, boolean animation) {
		// Math.round picks the nearest step, so 2.5 becomes 3 and 2.4 becomes 2.
		setProgress(Math.round(value));
	}

	public void setOnPositionChangeListener(final OnPositionChangeListener listener) {
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// The old value is tracked here from the moment the listener is set. Progress changes
			// made before that are never reported as an old value.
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
		// The position is the value divided by max. For example, a value of 25 with max 100 gives
		// 0.25.
		return (float) value / getMax();
	}

	public interface OnPositionChangeListener {
		void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue);
	}
}
