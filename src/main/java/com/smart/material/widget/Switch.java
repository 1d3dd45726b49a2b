package com.smart.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * The app's on/off switch; its listener is told the new state together with this view.
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This overloads rather than overrides the platform setter. A later call with a CompoundButton
	 * listener replaces this wrapper.
	 */
	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onCheckedChanged(Switch.this, isChecked);
			}
		});
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(Switch view, boolean checked);
	}
}
