/*
 * Base for fragments that show items of type T in a pull-to-refresh XListView with load-more. A
 * subclass supplies mAdapter and mList, overrides startRefresh and startLoadMore to fetch data,
 * and calls onLoad when a fetch ends so both indicators stop. Item clicks are handed to
 * OnListItemClick with the item from the list's adapter.
 */
package com.smart.nettv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.smart.bengbu.R;
import com.smart.tools.StringUtils;
import com.smart.view.XListView;
import com.telrofen.fragment.SmartFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class CommenXListFragment<T> extends SmartFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView mListView;
	private View mProgress;
	protected BaseAdapter mAdapter;
	protected List<T> mList = new ArrayList<T>();
	private int mPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.vod_news_list, null);
			mListView = (XListView) mRootView.findViewById(R.id.list_view);
			mListView.setPullLoadEnable(true);
			mListView.setPullRefreshEnable(true);
			mListView.setXListViewListener(this);
			mProgress = mRootView.findViewById(R.id.list_progress);
		}
		// The adapter and click listener are set on every call, so mAdapter must be assigned
		// before the view is first created.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onRefresh() {
		startRefresh();
	}
	
	/**
	 * Empty by default; subclasses that allow pull-to-refresh put their fetch here.
	 */
	protected void startRefresh(){
		
	}

	@Override
	public void onLoadMore() {
		startLoadMore();
	}

	protected void startLoadMore(){
		
	}
	
	/**
	 * Must be called after each refresh or load-more finishes, or the XListView keeps showing its
	 * loading indicators.
	 */
	protected void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// 设置上次刷新的时间
		String refreshTime = StringUtils
				.getDateFromLongTime(System.currentTimeMillis());
		mListView.setRefreshTime(refreshTime);
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View convertView,
			int position, long id) {
		// The clicked position is kept for getPosition; it stays -1 until the first click.
		// XListView may add header rows, so it can differ from the index in mList.
		mPosition = position;
		@SuppressWarnings("unchecked")
		T t = (T) parentView.getAdapter().getItem(position);
		// A null item, such as from a row with no data, gives a toast instead of a callback.
		if (t != null) {
			OnListItemClick(t);
		} else {
			Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
		}
	}

	protected void setPullLoadEnable(boolean isEnable) {
		mListView.setPullLoadEnable(isEnable);
	}

	protected void setPullRefresh(boolean isEnable) {
		mListView.setPullRefreshEnable(isEnable);
	}

	protected int getPosition() {
		return mPosition;
	}

	protected void setProgressShow() {
		mProgress.setVisibility(View.VISIBLE);
	}

	protected void setProgressHide() {
		mProgress.setVisibility(View.GONE);
	}

	/**
	 * Called only with a non-null item.
	 */
	protected abstract void OnListItemClick(T t);
}
