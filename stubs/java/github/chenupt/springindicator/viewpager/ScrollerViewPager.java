// Stand-in for chenupt's SpringIndicator library (ScrollerViewPager): a ViewPager whose page
// changes can be made to take a fixed time, however far or fast the pager was flung.
package github.chenupt.springindicator.viewpager;

import java.lang.reflect.Field;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class ScrollerViewPager extends ViewPager {
	private static final int SCROLL_DURATION = 300;

	public ScrollerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Replaces ViewPager's own scroller with one that always takes SCROLL_DURATION ms. */
	public void fixScrollSpeed() {
		Scroller scroller = new Scroller(getContext(), new DecelerateInterpolator()) {
			@Override
			public void startScroll(int startX, int startY, int dx, int dy, int duration) {
				super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
			}
		};
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
