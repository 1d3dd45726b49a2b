/*
 * Shows one list of items, fetched from a single fixed address, with pull-to-refresh. startGetData
 * does the first load behind a progress dialog, and onRefresh reloads when the user swipes. Both
 * go through getData, and every response or error ends in loadFinish, which redraws the list and
 * stops both indicators.
 */
package com.smart.nettv.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.smart.adapter.HomepageAdapter_vod;
import com.smart.bengbu.R;
import com.smart.cvms.OkHttpClientManager;
import com.smart.cvms.SmartContent;
import com.smart.entity.HomePageItem;
import com.smart.entity.Results;
import com.smart.tools.ToastHelper;
import com.telrofen.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class BianMingFragment extends SmartFragment implements SwipeRefreshLayout.OnRefreshListener {
	private List<HomePageItem> mListData = new ArrayList<>();
	private HomepageAdapter_vod mAdapter;
	private ListView mListView;
	private SwipeRefreshLayout mRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views and the adapter are built only once and kept in mRootView, so a later call reuses
		// them along with the items already loaded.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_bianming, null);
			mAdapter = new HomepageAdapter_vod(getActivity(), mListData);
			mListView = (ListView) mRootView.findViewById(R.id.hp_listview);
			mListView.setAdapter(mAdapter);
			mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.hp_refresh_layout);
			mRefreshLayout.setOnRefreshListener(this);
			mRefreshLayout.setColorScheme(R.color.pl_primary, R.color.refresh_green, R.color.refresh_red, R.color.refresh_yellow);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void startGetData() {
		getData(SmartContent.LOAD_DATA_TYPE_INIT);
	}

	@Override
	public void onRefresh() {
		getData(SmartContent.LOAD_DATA_TYPE_REFRESH);
	}

	private void getData(final int loadType) {
		// Only the first load shows the dialog, because a swipe refresh already shows the layout's
		// own spinner.
		if (loadType == SmartContent.LOAD_DATA_TYPE_INIT) {
			showProgressDialog();
		}
		OkHttpClientManager.getAsyn("http://portal.example/do/firststage_myapi/index.php?lmid=342", new OkHttpClientManager.ResultCallback<Results<HomePageItem>>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastHelper.showToastShort(R.string.netword_error);
				loadFinish();
			}

			@Override
			public void onResponse(Results<HomePageItem> response) {
				// A null response, or one whose status is not 1, leaves the old items in place.
				// The adapter holds mListData itself, so the list is changed in place rather than
				// replaced.
				if (response != null && response.getStatus() == 1) {
					mListData.clear();
					mListData.addAll(response.getList());
				}
				loadFinish();
			}

		});
	}

	private void loadFinish() {
		mAdapter.notifyDataSetChanged();
		mRefreshLayout.setRefreshing(false);
		hideProgressDialog();
	}

}
