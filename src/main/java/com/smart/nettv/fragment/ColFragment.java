/*
 * Base for a screen of column tabs, where a subclass supplies the address of the column list and a
 * page fragment for each column. On first display the columns come from setColList or are fetched,
 * and createTab then adds one radio button and one page per column to the tab pager. While a
 * player is in full screen, broadcasts hide the tab strip and stop paging until it exits.
 */
package com.smart.nettv.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.smart.adapter.TabFragmentPagerAdapters;
import com.smart.bengbu.R;
import com.smart.cvms.OkHttpClientManager;
import com.smart.entity.Col;
import com.smart.entity.Results;
import com.smart.tools.DeviceUtils;
import com.smart.tools.ToastHelper;
import com.telrofen.fragment.SmartFragment;
import com.telrofen.view.SmartHorizontalTabScrollViewPager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public abstract class ColFragment<T extends Fragment> extends SmartFragment {
	private SmartHorizontalTabScrollViewPager mPager;
	private TabFragmentPagerAdapters<T> mAdapter;
	private List<T> mListFragment = new ArrayList<>();
	public List<Col> mListData = new ArrayList<>();
	/**
	 * Number of tabs that fit across the screen. It sets the width of the indicator under a tab,
	 * so setColNum only takes effect if it is called before onCreateView.
	 */
	private int colNum = 5;
	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver is paired with the
		// fragment's create and destroy.
		mReceiver = new BroadcastReceiver() {

			@SuppressLint("NewApi")
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.smatrt.bengbu.bc.player_full_screen")) {
					mPager.hideScrollView();
					mPager.isCanScroll(false);
				} else if (intent.getAction().equals("com.smatrt.bengbu.bc.player_exit_full_screen")) {
					mPager.showScrollView();
					mPager.isCanScroll(true);
				}
			}
		};
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.smatrt.bengbu.bc.player_full_screen");
		mFilter.addAction("com.smatrt.bengbu.bc.player_exit_full_screen");
		getActivity().registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void onDestroy() {
		// A column list still on its way must not build tabs for a fragment that is gone.
		OkHttpClientManager.cancelTag(getUrl());
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.col_layout, null);
			mPager = (SmartHorizontalTabScrollViewPager) mRootView.findViewById(R.id.tab_viewpager);
			mAdapter = new TabFragmentPagerAdapters<>(getChildFragmentManager(), mListFragment);
			// The indicator is one column wide, so a 1080-pixel screen with colNum 5 gives 216
			// pixels.
			mPager.setBottomScrollWidth(DeviceUtils.getScreenWidth(getActivity()) / colNum);
			mPager.setArrowBg(R.drawable.iv_navagation_scroll_left, R.drawable.iv_navagation_scroll_right);
			mPager.setScrollTabColor(io.vov.vitamio.R.color.white);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected abstract T getFragment(int id, String name);

	protected abstract String getUrl();

	@Override
	protected void startGetData() {
		getData();
	}

	private void getData() {
		// Columns that are already present, from setColList or an earlier load, build the tabs
		// again without a request.
		if (mListData.size() > 0) {
			createTab();
		} else {
			showProgressDialog();
			// The request is tagged with getUrl(), the same tag onDestroy cancels.
			OkHttpClientManager.getAsyn(getUrl(), new OkHttpClientManager.ResultCallback<Results<Col>>() {
				@Override
				public void onError(Request request, Exception e) {
					// An error leaves mListData empty, so the next startGetData tries the request
					// again.
					showLoadFail();
					hideProgressDialog();
					ToastHelper.showToastShort(R.string.netword_error);
				}

				@Override
				public void onResponse(Results<Col> response) {
					if (response != null) {
						if (response.getStatus() == 1) {
							mListData.clear();
							mListData = response.getList();
							createTab();
						} else {
							ToastHelper.showToastShort("获取数据失败" + response.getMsg());
						}
					} else {
						ToastHelper.showToastShort(R.string.data_error);
					}
					hideProgressDialog();
				}
			}, getUrl());
		}
	}

	private void createTab() {
		// The page list is cleared and refilled so it holds one page per column, in column order;
		// the adapter was built on this same list object.
		if (mListFragment != null) {
			mListFragment.clear();
		}
		int nSize = mListData.size();
		for (int i = 0; i < nSize; i++) {
			RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.nav_radiogroup_item, null);
			// Each button's id is its index, from 0 to size minus one, which is the same position
			// its page has in mListFragment.
			rb.setId(i);
			rb.setTextSize(16);
			rb.setText(mListData.get(i).getName());
			mListFragment.add(getFragment(mListData.get(i).getId(), mListData.get(i).getName()));
			mPager.addRadioButton(rb);
		}
		mPager.setViewPagerAdapter(mAdapter);
		mPager.showAndHideArrow();
		mPager.changeRadioGroup(0);
		mAdapter.notifyDataSetChanged();
	}

	public void setColList(List<Col> colList) {
		mListData = colList;
	}

	public void setColNum(int num) {
		colNum = num;
	}

}
