package com.smart.material.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's check box, used from layouts.
 */
public class CheckBox extends android.widget.CheckBox {

	/**
	 * Only the layout constructor exists, so this cannot be created with new CheckBox(context).
	 */
	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
