/*
 * Adds a hidden 查看更多 footer to a ListView. Scrolling to the end, or tapping the footer, becomes
 * one onLoadMore call at a time. setPullLoadEnable shows or hides the footer and resets the
 * loading state. startLoadMore checks the enable and loading flags, then switches the text to
 * 正在加载.... The owner calls stopLoadMore once the page has arrived, which allows the next load.
 */
package com.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带"查看更多"底部栏的ListView: 滑到底部或点击底部栏时加载更多.
 */
public class FooterListView extends ListView {

	private TextView mFooterText;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private IXListViewListener mListener;

	public FooterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text sits in a wrapper so that hiding it collapses the footer row to 0 height.
		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mFooterText.setPadding(0, pad, 0, pad);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Passing false makes the footer row unselectable as a list item; the text view handles
		// its own click.
		addFooterView(footer, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a scroll the user made can trigger loading, so a short list that shows
				// the footer right away does not load page after page by itself.
				if (scrollState == SCROLL_STATE_IDLE
						&& getLastVisiblePosition() == getCount() - 1) {
					// getCount includes the footer row, so this fires when the footer is the last
					// visible row.
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Enabling or disabling also clears a load in progress, so no stopLoadMore call is needed
		// afterwards.
		mPullLoading = false;
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	private void startLoadMore() {
		// These guards block duplicate requests: reaching the end twice while a page loads calls
		// onLoadMore only once.
		if (!mEnablePullLoad || mPullLoading)
			return;
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null)
			mListener.onLoadMore();
	}

	public interface IXListViewListener {
		void onLoadMore();
	}
}
