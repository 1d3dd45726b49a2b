/*
 * Base for a screen whose tabs come from a network list: startGetData shows the host
 * MainTVActivity's progress dialog and fetches items with the subclass's getDataFromNet on a
 * worker thread. The result goes to mHandler, which cancels the dialog and, for a non-empty list,
 * makes one radio button and one child fragment per item through handleData, then hands the
 * fragments to a pager adapter. F is the item type and T the child fragment type.
 */
package com.smart.nettv.vod;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.smart.bengbu.MainTVActivity;
import com.smart.bengbu.R;
import com.smart.nettv.fragment.MsgWhat;
import com.smart.tools.HLog;
import com.telrofen.fragment.SmartFragment;
import com.telrofen.view.SmartHorizontalTabScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class VodCommonFragment<T extends Fragment, F> extends
		 SmartFragment {
	protected List<F> mList;
	private SmartHorizontalTabScrollViewPager mHTabScrollViewPager;
	private List<T> mListFragment;
	private LayoutInflater mInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its helpers are built only on the first call; later calls reuse mRootView
		// and the existing lists.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.common_tab_viewpage, null);
			mListFragment = new ArrayList<T>();
			mHTabScrollViewPager = (SmartHorizontalTabScrollViewPager) mRootView
					.findViewById(R.id.vod_tab_viewpager_main);
			mInflater = LayoutInflater.from(getActivity());
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			// One third of the screen width, e.g. 1080 px gives a 360 px tab indicator.
			mHTabScrollViewPager.setBottomScrollWidth(dm.widthPixels / 3);
			mHTabScrollViewPager.setArrowBg(R.drawable.iv_navagation_scroll_left, R.drawable.iv_navagation_scroll_right);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		private void createTabs() {
			if (mListFragment != null) {
				mListFragment.clear();
			}
			int nSize = mList.size();
			for (int i = 0; i < nSize; i++) {
				RadioButton rb = (RadioButton) mInflater.inflate(
						R.layout.nav_radiogroup_item, null);
				// The button id equals the item's index, which is also its fragment's pager
				// position.
				rb.setId(i);
				rb.setTextSize(16f);
				mListFragment.add(handleData(mList.get(i), rb));
				mHTabScrollViewPager.addRadioButton(rb);
			}
			mHTabScrollViewPager
					.setViewPagerAdapter(new TabFragmentPagerAdapter());
			mHTabScrollViewPager.showAndHideArrow();
			mHTabScrollViewPager.changeRadioGroup(0);
		}

		public void handleMessage(android.os.Message msg) {
			// The page may have been left before the answer came; there is nothing to show it on then.
			if (getActivity() == null) {
				return;
			}
			((MainTVActivity) getActivity()).CancleProgressDialog();
			try {
				if (msg.what == MsgWhat.VOD_INIT) {
					// VOD_INIT means success; -2 and anything else are shown as a load failure.
					mList = (List<F>) msg.obj;
					if (mList.size() > 0) {
						createTabs();
					} else {
						showLoadFail();
					}
				} else {
					showLoadFail();
				}
			} catch (Exception e) {
				HLog.e("TAG", e.getMessage());
			}
		};
	};

	@Override
	protected void startGetData() {
		((MainTVActivity) getActivity()).ShowProgressDialog();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					List<F> mList = getDataFromNet();
					msg.what = MsgWhat.VOD_INIT;
					msg.obj = mList;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -2;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			};
		}.start();

	}

	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter() {
			// Uses the child fragment manager because the tab fragments live inside this fragment.
			super(getChildFragmentManager());
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			return mListFragment.get(position);
		}

		@Override
		public int getCount() {
			return mListFragment.size();
		}

	}

	/**
	 * Runs on the worker thread; any exception it throws becomes a load failure.
	 */
	protected abstract List<F> getDataFromNet();

	/**
	 * Runs on the handler's thread; it labels rb and returns the fragment for that item's tab.
	 */
	protected abstract T handleData(F f, RadioButton rb);

}
