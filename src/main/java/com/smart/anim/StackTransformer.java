package com.smart.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page on the right stays in place under the current one, which slides away over it.
 */
public class StackTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		// Pages on the right (position > 0) are moved back by their offset, so they stay in place.
		page.setTranslationX(position < 0 ? 0f : -page.getWidth() * position);
	}
}
