/*
 * Builds a tab strip above a ViewPager: a horizontal scroll view holding a RadioGroup of
 * caller-supplied item views forms the header, and the pager fills the space beneath it. Tapping
 * an item, calling chooseScrollViewItem, or the pager changing page all lead to a loop that marks
 * one strip item selected and moves the pager to that index. A strip child's position is used
 * directly as the page index, so items and adapter pages must be added in the same order.
 * setViewPagerAdapter also installs the page-change listener that keeps the strip in step with
 * swipes.
 */
package com.telrofen.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.List;

public class SmartBgHorizontalScrollViewPager extends RelativeLayout implements View.OnClickListener {

	private RelativeLayout mRelativeLayout;
	private HorizontalScrollView mScrollView;
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	/**
	 * Read once at construction; it sets the default item width when no explicit width was given.
	 */
	private int nScreenWidth ;
	private Context mContext;
	/**
	 * Zero means unset, and addScrollViewItem then uses a third of the screen width.
	 */
	private int nScrollChildWidth = 0;

	public SmartBgHorizontalScrollViewPager(Context context) {
		this(context, null);
	}

	public SmartBgHorizontalScrollViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartBgHorizontalScrollViewPager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		nScreenWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		initView();
	}

	private void initView() {
		RelativeLayout.LayoutParams mRLParams = new RelativeLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		mRelativeLayout = new RelativeLayout(mContext);
		mRelativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The pager's BELOW rule refers to this same id 123, so changing one requires changing the
		// other.
		mRelativeLayout.setId(123);

		RelativeLayout.LayoutParams mHYSParams = new RelativeLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mScrollView = new HorizontalScrollView(mContext);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setBackgroundColor(Color.WHITE);
		mRelativeLayout.addView(mScrollView, mHYSParams);

		LinearLayout.LayoutParams mRGParams = new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mRGParams.topMargin = 5;
		mRGParams.bottomMargin = 5;
		mRadioGroup = new RadioGroup(getContext());
		mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
		mRadioGroup.setPadding(5, 5, 5, 5);
		mScrollView.addView(mRadioGroup, mRGParams);

		addView(mRelativeLayout, mRLParams);

		RelativeLayout.LayoutParams mVPParams = new RelativeLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mVPParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Aligning to the parent bottom while staying BELOW the header stretches the pager from
		// under the strip down to the bottom edge.
		mVPParams.addRule(RelativeLayout.BELOW, 123);

		mViewPager = new ViewPager(mContext);
		// A ViewPager fed by a FragmentPagerAdapter needs a view id, which the adapter uses when
		// it attaches its fragments.
		mViewPager.setId(2015);
		mViewPager.setBackgroundColor(Color.WHITE);
		addView(mViewPager, mVPParams);

	}

	public void setScrollViewBg(int resId) {
		mScrollView.setBackgroundResource(resId);
	}

	public void setScrollViewItemWidth(int mWidth) {
		this.nScrollChildWidth = mWidth;
	}

	public void addScrollViewItem(View view) {
		// Example: on a 1080 px screen with no width set, each item is 360 px wide plus 5 px
		// margins on each side, so three items take 1110 px and the strip scrolls.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				(nScrollChildWidth == 0) ? nScreenWidth / 3 : nScrollChildWidth,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mParams.rightMargin = 5;
		mParams.leftMargin = 5;

		// This class becomes the click listener, replacing any listener the view already had.
		view.setOnClickListener(this);
		mRadioGroup.addView(view, mParams);
	}

	public void addScrollViewItems(List<View> mListView) {
		for (int i = 0; i < mListView.size(); i++) {
			this.addScrollViewItem(mListView.get(i));
		}
	}

	public void chooseScrollViewItem(int itemId) {
		// Example: calling with 2 while the pager already shows page 2 does nothing, including
		// leaving the strip's selection as it is.
		if (itemId != this.getCurrentItem()) {
			changeScrollViewItem(itemId);
		}
	}

	/**
	 * An index at or past the child count deselects every item and leaves the pager where it was.
	 */
	private void changeScrollViewItem(int itemId) {
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			View child = mRadioGroup.getChildAt(i);
			if (i != itemId) {
				child.setSelected(false);
			} else {
				child.setSelected(true);
				// Moving the pager fires onPageSelected, which runs this same loop again with the
				// same index; the second pass changes nothing.
				mViewPager.setCurrentItem(i);
			}
		}
	}

	public void setViewPagerAdapter(FragmentPagerAdapter mPagerAdapter) {
		// A null adapter is ignored, and the page-change listener is installed only together with
		// an adapter, replacing any earlier one.
		if (mViewPager != null && mPagerAdapter != null) {
			mViewPager.setAdapter(mPagerAdapter);
			mViewPager.setOnPageChangeListener(new ViewChangeListener());
		}
	}

	private class ViewChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			// Swiping changes the page without a click, so this keeps the strip's selected item
			// matching the visible page.
			changeScrollViewItem(index);
		}
	}

	public int getCurrentItem() {
		return mViewPager.getCurrentItem();
	}

	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
	}

	@Override
	public void onClick(View v) {
		// Items are matched by identity rather than index, so v must be a direct child of the
		// RadioGroup, as added through addScrollViewItem.
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			View child = mRadioGroup.getChildAt(i);
			if (v != child) {
				child.setSelected(false);
			} else {
				child.setSelected(true);
				mViewPager.setCurrentItem(i);
			}
		}
	}
}
