package com.smart.bengbu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView placed inside a list: it measures all its rows instead of scrolling.
 */
public class Mygridview extends GridView {

	public Mygridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets the grid take the height of all rows; the shift by 2
		// keeps the size clear of the two top bits that hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
