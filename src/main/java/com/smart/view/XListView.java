/*
 * Adds a pull-to-refresh header on top of FooterListView, whose visible height is its layout
 * height. Downward drags at the top of the list grow the header, damped by OFFSET_RADIO. On
 * release, a header taller than mHeaderHeight snaps to that height, enters the refreshing state
 * and calls onRefresh; a shorter one collapses. Until the owner calls stopRefresh, further pulls
 * are ignored.
 */
package com.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView: 在顶部下拉超过头部高度后松手刷新; 加载更多见FooterListView.
 */
public class XListView extends FooterListView {

	private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼
	private LinearLayout mHeaderView;
	private TextView mHintText, mTimeText;
	private int mHeaderHeight; // 头部完整高度, 也是触发刷新的距离
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mRefreshing;
	private IXListViewListener mListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp in pixels, for example 135 at a density of 2.25.
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		// Bottom gravity reveals the text from below as the header grows.
		mHeaderView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mHintText = new TextView(context);
		mHintText.setText("下拉刷新");
		mTimeText = new TextView(context);
		mTimeText.setTextSize(12);
		mTimeText.setPadding(0, 0, 0, mHeaderHeight / 6);
		mHeaderView.addView(mHintText);
		mHeaderView.addView(mTimeText);
		// ListView measures a row of height 0 as wrap_content, so the height is set on this
		// view inside a wrap_content wrapper row.
		LinearLayout wrapper = new LinearLayout(context);
		wrapper.addView(mHeaderView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added with no data and as not selectable, so taps on the header select nothing.
		addHeaderView(wrapper, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The down event may have gone to a child, then the first move only sets the start.
			float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header shows, upward drags shrink it too. With nothing shown, only a
			// downward drag while the first row is visible starts it.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// Damped: a 90px drag adds 50px of header.
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				mHintText.setText(getVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the list pinned to its top while the header grows.
				setSelection(0);
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the drag and decides between refreshing
			// and collapsing.
			mLastY = -1;
			if (!mRefreshing && getVisibleHeight() > 0) {
				if (getVisibleHeight() > mHeaderHeight) {
					mRefreshing = true;
					mHintText.setText("正在刷新...");
					setVisibleHeight(mHeaderHeight);
					if (mListener != null)
						mListener.onRefresh();
				} else {
					setVisibleHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private int getVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		// Clamped at 0, so a drag upward past the top just leaves the header hidden.
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.requestLayout();
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void stopRefresh() {
		// Has no effect unless a refresh is running.
		if (mRefreshing) {
			mRefreshing = false;
			mHintText.setText("下拉刷新");
			setVisibleHeight(0);
		}
	}

	public void setRefreshTime(String time) {
		mTimeText.setText("最近更新：" + time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
		// Kept here for onRefresh and also passed to FooterListView for loading more.
		super.setXListViewListener(l);
	}

	/**
	 * onRefresh: 下拉刷新; onLoadMore: 加载更多.
	 */
	public interface IXListViewListener extends FooterListView.IXListViewListener {
		void onRefresh();
	}
}
