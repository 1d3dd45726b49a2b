/*
 * Builds in code a white tab bar above a ViewPager. The bar holds a SmartHorizontalTabScrollView
 * with arrow images laid over both ends, and the pager fills the space below it. Tabs and pages
 * follow each other both ways: checking a tab calls setCurrentItem with the tab's id, and a page
 * change calls changeRadioGroup with the new index. Most public methods forward to the tab view or
 * the pager. isCanScroll stops only swiping, and checking a tab still moves the page.
 */
package com.telrofen.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

/**
 * 标签条(SmartHorizontalTabScrollView)加ViewPager, 第i个RadioButton对应第i页.
 */
public class SmartHorizontalTabScrollViewPager extends RelativeLayout {

	/**
	 * The bar container: hiding it hides the tabs and both arrows together.
	 */
	private RelativeLayout mRelativeLayout;
	private SmartHorizontalTabScrollView mTabScrollView;
	private ImageView mLeftArrow, mRightArrow;
	private SmartViewPager mViewPager;
	private Context mContext;

	public SmartHorizontalTabScrollViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartHorizontalTabScrollViewPager(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {
		RelativeLayout.LayoutParams mRLParams = new RelativeLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mRelativeLayout = new RelativeLayout(mContext);
		mRelativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The id is the anchor for the pager's BELOW rule.
		mRelativeLayout.setId(124);
		mRelativeLayout.setBackgroundColor(Color.WHITE);

		mTabScrollView = new SmartHorizontalTabScrollView(mContext);
		mTabScrollView.setHorizontalScrollBarEnabled(false);
		// The tab view is given the default display's width in pixels.
		mTabScrollView.setnScreenWitdh(((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth());
		// Checking a tab shows its page.
		mTabScrollView.setViewPagerCallBack(new SmartHorizontalTabScrollView.ViewPagerCallBack() {
			@Override
			public void setViewPagerCurrentItem(int checkedId) {
				// The checked id goes straight to setCurrentItem, so a tab whose id differs from
				// its index opens another page.
				mViewPager.setCurrentItem(checkedId);
			}
		});
		mRelativeLayout.addView(mTabScrollView, new RelativeLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));

		// 左右箭头盖在标签条两端, 提示还能滑动
		mLeftArrow = new ImageView(mContext);
		// Both arrows start hidden and are handed to the tab view below.
		mLeftArrow.setVisibility(View.GONE);
		RelativeLayout.LayoutParams mLParams = new RelativeLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mRelativeLayout.addView(mLeftArrow, mLParams);

		mRightArrow = new ImageView(mContext);
		mRightArrow.setVisibility(View.GONE);
		RelativeLayout.LayoutParams mRParams = new RelativeLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mRParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mRelativeLayout.addView(mRightArrow, mRParams);

		mTabScrollView.setmLeftArrow(mLeftArrow);
		mTabScrollView.setmRightArrow(mRightArrow);
		addView(mRelativeLayout, mRLParams);

		RelativeLayout.LayoutParams mVPParams = new RelativeLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Aligned to the bottom and placed below id 124, the pager spans from the bar to the
		// bottom edge.
		mVPParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mVPParams.addRule(RelativeLayout.BELOW, 124);
		mViewPager = new SmartViewPager(mContext);
		// FragmentPagerAdapter tags its fragments with the pager id, so it must be set.
		mViewPager.setId(2016);
		mViewPager.setBackgroundColor(Color.WHITE);
		addView(mViewPager, mVPParams);
	}

	public void setArrowBg(int leftResId, int rightResId) {
		mLeftArrow.setBackgroundResource(leftResId);
		mRightArrow.setBackgroundResource(rightResId);
	}

	/**
	 * 标签和底部滑动条的宽度; 只对之后添加的RadioButton有效.
	 */
	public void setBottomScrollWidth(int width) {
		mTabScrollView.setScrollTabWidth(width);
	}

	/**
	 * @param colorResId 颜色资源id
	 */
	public void setScrollTabColor(int colorResId) {
		// The resource is resolved to a colour value before it is passed on.
		mTabScrollView.setnScrollTabColor(getResources().getColor(colorResId));
	}

	/**
	 * The button's id must equal its index, see SmartHorizontalTabScrollView.
	 */
	public void addRadioButton(RadioButton rb) {
		mTabScrollView.addRadioButton(rb);
	}

	public void changeRadioGroup(int index) {
		mTabScrollView.changeRadioGroup(index);
	}

	public void showAndHideArrow() {
		mTabScrollView.showAndHideArrow();
	}

	public void setViewPagerAdapter(FragmentPagerAdapter mPagerAdapter) {
		// setOnPageChangeListener replaces any earlier listener, so only the tab-sync listener
		// stays on the pager.
		mViewPager.setAdapter(mPagerAdapter);
		// Swiping a page checks the matching tab.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				mTabScrollView.changeRadioGroup(index);
			}
		});
	}

	public int getCurrentItem() {
		return mViewPager.getCurrentItem();
	}

	public void hideScrollView() {
		mRelativeLayout.setVisibility(View.GONE);
	}

	public void showScrollView() {
		mRelativeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * false: 禁止左右滑动翻页, 点标签仍可切换.
	 */
	public void isCanScroll(boolean canScroll) {
		// SmartViewPager reads this on every touch, so the change applies from the next event.
		mViewPager.canScroll = canScroll;
	}

	private static class SmartViewPager extends ViewPager {
		private boolean canScroll = true;

		public SmartViewPager(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// While canScroll is false the pager neither intercepts nor handles touches, so swipes
			// never turn pages, but setCurrentItem still does.
			return canScroll && super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return canScroll && super.onTouchEvent(ev);
		}
	}
}
