/*
 * Base class for list screens that load pages of Base items from a URL, with swipe-to-refresh at
 * the top and load-more at the footer. Three entry points, startGetData, onRefresh and onLoadMore,
 * set curType and call getData. getData builds the URL with makeUrl and starts an async request
 * tagged with TAG. Subclasses supply the adapter, base URL and result callback; the callback is
 * expected to forward to onResponse_ or onError_, which update mListData (the list the adapter
 * shows) and stop the loading indicators. Requests still pending under TAG are cancelled in
 * onDetach.
 */
package com.smart.nettv.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.smart.bengbu.R;
import com.smart.cvms.OkHttpClientManager;
import com.smart.cvms.SmartContent;
import com.smart.entity.Base;
import com.smart.entity.Results;
import com.smart.tools.DateUtil;
import com.smart.tools.ToastHelper;
import com.smart.view.FooterListView;
import com.telrofen.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public abstract class RefreshListFragment<T extends Base> extends SmartFragment
		implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	private SwipeRefreshLayout mRefreshLayout;
	private FooterListView mListView;
	private BaseAdapter mAdapter;
	/**
	 * String taken from DateUtil.getDateTime() at construction. It is the tag passed to both
	 * getAsyn and cancelTag.
	 */
	protected final String TAG = DateUtil.getDateTime();
	private View mHeaderView = null;
	public ImageView main_title_search;
	private View mCenterView = null;
	private List<T> mListData = new ArrayList<T>();
	/**
	 * Selects the URL form in makeUrl: -1 appends LMID_STR directly, -3 pages by ztid, and any
	 * other value is sent as the LMID_STR parameter.
	 */
	private int lmId = -1;
	/**
	 * Load type of the latest request. onResponse_ reads it to decide whether to replace the list
	 * or append to it.
	 */
	private int curType = -1;
	private String LMID_STR = "lmid";
	private int id=-1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.listview_layout, null);
		}
		// When isCreate is true, the existing widgets and listeners are left as they are.
		if (!isCreate) {
			mRefreshLayout = (SwipeRefreshLayout) mRootView
					.findViewById(R.id.fragment_rl);
			mRefreshLayout.setOnRefreshListener(this);
			mRefreshLayout.setColorScheme(R.color.pl_primary,
					R.color.refresh_green, R.color.refresh_red,
					R.color.refresh_yellow);
			mListView = (FooterListView) mRootView
					.findViewById(R.id.fragment_lv);
			main_title_search=(ImageView) mRootView.findViewById(R.id.main_title_search);
			mHeaderView = initHeadView();
			mCenterView=initCenterView();
			// Header first, then center view. onItemClick's offsets of 1 and 2 assume this order.
			if (mHeaderView != null) {
				mListView.addHeaderView(mHeaderView);
			}
			if (mCenterView!= null) {
				mListView.addHeaderView(mCenterView);
			}
			mListView.setPullLoadEnable(true);
			mAdapter = initAdapter();
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(this);
			mListView.setXListViewListener(new FooterListView.IXListViewListener() {
				@Override
				public void onLoadMore() {
					curType = SmartContent.LOAD_DATA_TYPE_MORE;
					getData();
				}
			});
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void startGetData() {
		curType = SmartContent.LOAD_DATA_TYPE_INIT;
		getData();
	}

	@Override
	public void onRefresh() {
		curType = SmartContent.LOAD_DATA_TYPE_REFRESH;
		getData();
	}

	protected void setIsLoadMore(boolean isLoadMore) {
		if (mListView == null)
			return;
		mListView
				.setPullLoadEnable(isLoadMore);
	}

	public void getData() {
		// Only the initial load shows the blocking dialog; refresh has the swipe spinner and
		// load-more has the footer.
		if (this.curType == SmartContent.LOAD_DATA_TYPE_INIT) {
			showProgressDialog();
		}
		if (curType != SmartContent.LOAD_DATA_TYPE_MORE) {
			loadHeadData();
		}
		// An empty LMID_STR skips the request and only clears the indicators.
		if (!"".equals(LMID_STR)) {
			OkHttpClientManager.getAsyn(makeUrl(curType), initResultCallBack(),
					TAG);
		} else {
			loadFinish();
		}
	}

	protected abstract BaseAdapter initAdapter();

	protected abstract OkHttpClientManager.ResultCallback<Results<T>> initResultCallBack();
	protected abstract String initUrl();
	
	/**
	 * Default error path: shows the failure state, stops every indicator and shows a network-error
	 * toast.
	 */
	protected void onError_(Request request, Exception e) {
		showLoadFail();
		loadFinish();
		ToastHelper.showToastShort(R.string.netword_error);
	}

	protected void onResponse_(Results<T> response) {
		// Indicators are stopped first so they clear whatever the outcome.
		this.loadFinish();
		if (response != null) {
			if (response.getStatus() == 1) {
				// Init and refresh replace the list; load-more appends the next page after the
				// existing items.
				if (curType != SmartContent.LOAD_DATA_TYPE_MORE) {
					mListData.clear();
				}
				mListData.addAll(response.getList());
				mAdapter.notifyDataSetChanged();
			} else {
				// A status other than 1 is treated as no data. The list is cleared unless paging,
				// and curType falls back to init.
				ToastHelper.showToastShort(R.string.data_no);
				if (curType != SmartContent.LOAD_DATA_TYPE_MORE) {
					mListData.clear();
				}
				mAdapter.notifyDataSetChanged();
				curType=SmartContent.LOAD_DATA_TYPE_INIT;
			}
		} else {
			// A null response keeps the current items and shows the failure state.
			ToastHelper.showToastShort(R.string.data_error);
			showLoadFail();
		}
	}

	public void SetDividerNull() {
		mListView.setDivider(null);
	}

	private void loadFinish() {
		this.mRefreshLayout.setRefreshing(false);
		mListView.stopLoadMore();
		this.hideProgressDialog();
	}

	protected void loadHeadData() {
	}

	protected View initHeadView() {
		return null;
	}
	
	protected View initCenterView() {
		return null;
	}

	/**
	 * Paging uses the id of the last loaded item as the cursor, and a load-more on an empty list
	 * builds the first-page URL. Example: with lmId 5, LMID_STR "lmid" and last id 42, load-more
	 * gives initUrl()+"?lmid=5&id=42". With lmId -1, the same page is initUrl()+"lmid&aid=42".
	 */
	private String makeUrl(int loadType) {
		String url = "";
		if (lmId == -1) {
			if (loadType == SmartContent.LOAD_DATA_TYPE_MORE && mListData.size() != 0) {
				url = initUrl() + LMID_STR + "&" + "aid"
						+ "=" + mListData.get(mListData.size() - 1).getId();
			} else {
				url = initUrl() + LMID_STR;
			}
		} else if (lmId == -3) {
			if (loadType == SmartContent.LOAD_DATA_TYPE_MORE && mListData.size() != 0) {
				url = initUrl() + "?" + "ztid"
						+ "=" + mListData.get(mListData.size() - 1).getId();
			} else {
				url = initUrl();
			}
		} else {
			if (loadType == SmartContent.LOAD_DATA_TYPE_MORE && mListData.size() != 0) {
				url = initUrl() + "?" + LMID_STR
						+ "=" + lmId + "&" + "id" + "="
						+ mListData.get(mListData.size() - 1).getId();
			} else {
				url = initUrl() + "?" + LMID_STR + "=" + lmId;
			}
		}
		return url;
	}

	public List<T> getListData() {
		return mListData;
	}

	public void setLmid(int lmid) {
		this.lmId = lmid;
	}

	public int getLmid() {
		return lmId;
	}

	public void setLmidStr(String lmidStr) {
		this.LMID_STR = lmidStr;
	}

	protected SwipeRefreshLayout getRefrshLayout() {
		return mRefreshLayout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A header row holds no list item.
		if (position < mListView.getHeaderViewsCount()) {
			return;
		}
		// For "baoliao", the raw position goes to the three-argument hook with no header offset.
		if("baoliao".equals(LMID_STR)){
			this.listItemClick(parent,mListData.get(position), position);
		}else if (mHeaderView != null&&mCenterView== null) {
			this.listItemClick(mListData.get(position - 1), position);
		} else if (mHeaderView!= null&&mCenterView != null) {
			this.listItemClick(mListData.get(position - 2), position);
		} else {
			this.listItemClick(mListData.get(position), position);
		}

	}
	
	protected void listItemClick(AdapterView<?> parent, T t,
			int realPosition) {

	}

	public void setLoadEnable(boolean isEnable) {
		mListView.setPullLoadEnable(isEnable);
	}

	protected void listItemClick(T t, int realPosition) {

	}

	@Override
	public void onDetach() {
		// Cancels this fragment's pending requests so their callbacks do not run after it is
		// detached.
		OkHttpClientManager.cancelTag(TAG);
		super.onDetach();
	}

	public int get_Id() {
		return id;
	}

	public void set_Id(int id) {
		this.id = id;
	}
}
