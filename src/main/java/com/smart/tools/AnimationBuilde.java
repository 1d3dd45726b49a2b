package com.smart.tools;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 动画
 */
public class AnimationBuilde {

	private static final long LIST_ITEM_DURATION = 300;
	private static final long LIST_ITEM_DELAY = 100;

	/**
	 * A list row fades in while sliding up from the bottom of the list. Rows filling the first
	 * screen start one after another (LIST_ITEM_DELAY apart, counted from animationStartMillis,
	 * -1 meaning now); rows reached by scrolling start at once.
	 */
	public static AnimatorSet buildShowAnimatorList(ViewGroup parent, ListView listView, View view,
			long animationStartMillis, int lastAnimatedPosition, int firstAnimatedPosition) {
		long now = System.currentTimeMillis();
		if (animationStartMillis == -1) {
			animationStartMillis = now;
		}
		long delay = 0;
		// This is one less than the number of rows shown.
		int visibleCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
		// Only rows up to the first screen's worth are staggered; rows reached by scrolling get no
		// delay.
		if (visibleCount + 1 >= lastAnimatedPosition) {
			// Example: start 0 ms ago with first 0 and last 3 gives (3-0+1)*100 = 400 ms. Time
			// already passed is subtracted, never going below 0.
			delay = Math.max(0, animationStartMillis
					+ (lastAnimatedPosition - firstAnimatedPosition + 1) * LIST_ITEM_DELAY - now);
		}
		// The row is hidden before the set starts, so it does not show during the start delay.
		ViewHelper.setAlpha(view, 0);
		AnimatorSet set = new AnimatorSet();
		// The row slides up from one full parent height below its place.
		set.playTogether(ObjectAnimator.ofFloat(view, "translationY", parent.getHeight(), 0),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1));
		set.setDuration(LIST_ITEM_DURATION);
		set.setStartDelay(delay);
		return set;
	}

	/**
	 * Turns the view round its centre once a second, forever when repeat is set, after offset ms;
	 * clearAnimation() stops it.
	 */
	public static void startRotate(ImageView view, boolean repeat, int offset) {
		RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		if (repeat) {
			anim.setRepeatCount(Animation.INFINITE);
		}
		anim.setStartOffset(offset);
		view.startAnimation(anim);
	}

	/**
	 * Fades the view out and back in every half second, forever when repeat is set, after
	 * offset ms.
	 */
	public static void startFlashing(ImageView view, boolean repeat, int offset) {
		// REVERSE runs 1 to 0.2 and back. Without repeat only the fade-out plays, then the view
		// returns to full opacity.
		AlphaAnimation anim = new AlphaAnimation(1f, 0.2f);
		anim.setDuration(500);
		anim.setRepeatMode(Animation.REVERSE);
		if (repeat) {
			anim.setRepeatCount(Animation.INFINITE);
		}
		anim.setStartOffset(offset);
		view.startAnimation(anim);
	}
}
