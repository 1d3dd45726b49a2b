package com.smart.material.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's button, used from layouts.
 */
public class Button extends android.widget.Button {

	/**
	 * Only the layout constructor exists, so this cannot be created with new Button(context).
	 */
	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
