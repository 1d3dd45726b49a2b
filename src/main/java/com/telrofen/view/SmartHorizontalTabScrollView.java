/*
 * Builds a horizontally scrolling tab bar: a vertical LinearLayout holds a RadioGroup of
 * RadioButtons with a thin coloured indicator bar beneath it. When a button becomes checked, the
 * listener slides the indicator under that button, reports the index to an optional
 * ViewPagerCallBack, and scrolls the bar so the tab before the checked one stays in view. Optional
 * left and right arrow views, supplied through setters, are shown or hidden according to the
 * scroll position. The width the arrows are compared against must be supplied through
 * setnScreenWitdh, since nothing else in the class assigns it. Tab and indicator widths both come
 * from setScrollTabWidth, which must be called before buttons are added for the two to match.
 */
package com.telrofen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 横向滚动标签条
 * 
 */
public class SmartHorizontalTabScrollView extends HorizontalScrollView {

	private LinearLayout mLinearLayout;
	private RadioGroup mRadioGroup;
	private ImageView mBottomScroll;

	private static final int DEFAULT_BOTTOM_SCROLL_HEIGHT = 3; // 默认横向滑动条高度
	private static final int DEFAULT_RADIO_WIDTH = 150; // 默认RadioButton宽度
	private static final int DEFAULT_SCROLL_TAB_COLOR = Color
			.parseColor("#4074B6"); // 默认滚动条颜色

	private int nScreenWitdh; // 屏幕宽度

	private int nRadioButtonWidth = DEFAULT_RADIO_WIDTH;
	private int nScrollTabColor = DEFAULT_SCROLL_TAB_COLOR;
	private int nBottomScrollHeight = DEFAULT_BOTTOM_SCROLL_HEIGHT;

	/**
	 * The indicator's last target x offset, which serves as the start point of the next slide
	 * animation; it starts at 0, under the first tab.
	 */
	private int nCurrentLeft = 0;
	// 左右提示
	private ImageView mLeftArrow, mRightArrow;
	// ViewPager的回调接口
	private ViewPagerCallBack mViewPagerCallBack;

	/**
	 * HorizontalScrollView 的构造函数
	 * 
	 * @param context
	 */
	public SmartHorizontalTabScrollView(Context context) {
		this(context, null);
	}

	/**
	 * HorizontalScrollView 的构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public SmartHorizontalTabScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	/***
	 * HorizontalScrollView 的构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SmartHorizontalTabScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 初始化视图内容
	 */
	private void initView() {
		LinearLayout.LayoutParams mRLParams = new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		mLinearLayout = new LinearLayout(getContext());
		mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams mRGParams = new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mRadioGroup = new RadioGroup(getContext());
		mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
		mRadioGroup.setGravity(Gravity.CENTER_VERTICAL);
		mRadioGroup.setOnCheckedChangeListener(new RadioCheckedChangeListener());
		mLinearLayout.addView(mRadioGroup, mRGParams);

		// The indicator starts 1 px wide and gets its real width from setScrollTabWidth; it stays
		// invisible until the first button is added.
		LinearLayout.LayoutParams mBSParams = new LinearLayout.LayoutParams(1,
				nBottomScrollHeight);
		mBottomScroll = new ImageView(getContext());
		mBottomScroll.setBackgroundColor(nScrollTabColor);
		mBottomScroll.setScaleType(ImageView.ScaleType.MATRIX);
		mBottomScroll.setVisibility(View.INVISIBLE);
		mLinearLayout.addView(mBottomScroll, mBSParams);

		addView(mLinearLayout, mRLParams);

	}

	/**
	 * 显示和隐藏箭头按钮
	 */
	public void showAndHideArrow() {
		// Measuring with an unspecified width makes the measured width reflect the full tab
		// content rather than the visible area.
		this.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		if (this.nScreenWitdh >= this.getMeasuredWidth()) {
			mLeftArrow.setVisibility(View.GONE);
			mRightArrow.setVisibility(View.GONE);
		} else {
			// The scroll offset tells which end shows. The arrows must be set first, or this throws.
			if (this.getScrollX() == 0) {
				mLeftArrow.setVisibility(View.GONE);
				mRightArrow.setVisibility(View.VISIBLE);
			} else if (this.getScrollX() == (this.getMeasuredWidth() - this.nScreenWitdh)) {
				mLeftArrow.setVisibility(View.VISIBLE);
				mRightArrow.setVisibility(View.GONE);
			} else {
				mLeftArrow.setVisibility(View.VISIBLE);
				mRightArrow.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The arrows are optional here, unlike in showAndHideArrow, so scrolling before they are
		// set does nothing extra.
		if (mRightArrow != null && mLeftArrow != null) {
			if (mLinearLayout.getWidth() <= nScreenWitdh) {
				mLeftArrow.setVisibility(View.GONE);
				mRightArrow.setVisibility(View.GONE);
			} else if (l == 0) {
				mLeftArrow.setVisibility(View.GONE);
				mRightArrow.setVisibility(View.VISIBLE);
			} else if ((mLinearLayout.getWidth() - l) <= nScreenWitdh) {
				mLeftArrow.setVisibility(View.VISIBLE);
				mRightArrow.setVisibility(View.GONE);
			} else {
				mLeftArrow.setVisibility(View.VISIBLE);
				mRightArrow.setVisibility(View.VISIBLE);
			}
		}
	}

	/********** Getter AND Setter **********/

	public ImageView getmLeftArrow() {
		return mLeftArrow;
	}

	public void setmLeftArrow(ImageView mLeftArrow) {
		this.mLeftArrow = mLeftArrow;
	}

	public ImageView getmRightArrow() {
		return mRightArrow;
	}

	public void setmRightArrow(ImageView mRightArrow) {
		this.mRightArrow = mRightArrow;
	}

	public int getnScrollTabColor() {
		return nScrollTabColor;
	}

	public void setnScrollTabColor(int nScrollTabColor) {
		this.nScrollTabColor = nScrollTabColor;
		// The colour is applied to the indicator immediately, not just stored.
		mBottomScroll.setBackgroundColor(nScrollTabColor);
	}

	public int getnScreenWitdh() {
		return nScreenWitdh;
	}

	public void setnScreenWitdh(int nScreenWitdh) {
		this.nScreenWitdh = nScreenWitdh;
	}

	public int getnBottomScrollHeight() {
		return nBottomScrollHeight;
	}

	public void setnBottomScrollHeight(int nBottomScrollHeight) {
		this.nBottomScrollHeight = nBottomScrollHeight;
		// The existing params created in initView are modified, so the indicator keeps its current
		// width.
		ViewGroup.LayoutParams lp = mBottomScroll.getLayoutParams();
		lp.height = nBottomScrollHeight;
		mBottomScroll.setLayoutParams(lp);
	}

	/**
	 * This sets both the width of buttons added later and the indicator width; buttons already
	 * added keep their old width.
	 */
	public void setScrollTabWidth(int mWidth) {
		this.nRadioButtonWidth = mWidth;
		ViewGroup.LayoutParams params = mBottomScroll.getLayoutParams();
		params.width = mWidth;
		mBottomScroll.setLayoutParams(params);
	}

	public void changeRadioGroup(int index) {
		// performClick checks the button, which fires the checked-change listener; an index at or
		// past the child count is ignored.
		if (mRadioGroup.getChildCount() > index)
			mRadioGroup.getChildAt(index).performClick();
	}

	public void addRadioButton(RadioButton mRadioButton) {
		// The indicator becomes visible when the first button arrives, so an empty bar shows no
		// line.
		if (mBottomScroll.getVisibility() == View.INVISIBLE)
			mBottomScroll.setVisibility(View.VISIBLE);
		mRadioGroup.addView(mRadioButton, new LayoutParams(nRadioButtonWidth,
				LayoutParams.WRAP_CONTENT));
	}

	public void setViewPagerCallBack(ViewPagerCallBack mViewPagerCallBack) {
		this.mViewPagerCallBack = mViewPagerCallBack;
	}

	/**
	 * ViewPager的回调接口
	 */
	interface ViewPagerCallBack {

		/**
		 * 设置ViewPager的Item
		 * 
		 * @param checkedId
		 */
		void setViewPagerCurrentItem(int checkedId);

	}

	private class RadioCheckedChangeListener implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// checkedId is the RadioGroup's view id but is used here as a child position, so the
			// indicator and the callback line up only when each button's id equals its position.
			if (mRadioGroup.getChildAt(checkedId) != null) {
				// Both x values are offsets from the indicator's laid-out position at 0, and
				// fillAfter keeps the bar at the end point, because the view itself never moves.
				TranslateAnimation animation = new TranslateAnimation(
						nCurrentLeft,
						mRadioGroup.getChildAt(checkedId)
								.getLeft(), 0f, 0f);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(100);
				animation.setFillAfter(true);
				mBottomScroll.startAnimation(animation);

				if (mViewPagerCallBack != null)
					mViewPagerCallBack.setViewPagerCurrentItem(checkedId);

				// The new position is stored after the animation starts, so the next slide begins
				// where this one ends.
				nCurrentLeft = mRadioGroup
						.getChildAt(checkedId).getLeft();

				// Example: with 150 px tabs, checking tab 3 (left at 450) scrolls to 450 − 150 =
				// 300, which keeps one tab visible to its left. Tab 1 gives −150, which
				// smoothScrollTo clamps to 0. Tab 0 does not scroll.
				if (checkedId > 0)
					smoothScrollTo(
							(checkedId > 1 ? mRadioGroup
									.getChildAt(checkedId).getLeft() : 0)
									- mRadioGroup.getChildAt(1)
											.getLeft(), 0);
			}

		}

	}

}
