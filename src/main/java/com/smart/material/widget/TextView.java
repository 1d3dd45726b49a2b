package com.smart.material.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's clickable text, used from layouts.
 */
public class TextView extends android.widget.TextView {

	/**
	 * Only the layout constructor exists, so this cannot be created with new TextView(context).
	 */
	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
