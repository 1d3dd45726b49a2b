/*
 * Shows Subject items in a pull-to-refresh list. Each fetch runs on a new worker thread and posts
 * one Message to mHandler, which updates mList and the adapter; the first load shows the host
 * MainTVActivity's progress dialog, which every reply cancels. A refresh replaces the rows, a
 * load-more appends the page after the last item's id, and tapping a row opens
 * ActivityMainActivity with that id.
 */
package com.smart.nettv.vod;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.smart.adapter.VodActivityListAdapter;
import com.smart.bengbu.ActivityMainActivity;
import com.smart.bengbu.MainTVActivity;
import com.smart.bengbu.R;
import com.smart.cvms.HttpApi;
import com.smart.entity.Subject;
import com.smart.entity.SubjectList;
import com.smart.nettv.fragment.CommenXListFragment;
import com.smart.nettv.fragment.MsgWhat;
import com.smart.tools.HLog;

public class VodActivityFragment extends CommenXListFragment<Subject> {

	/**
	 * Four public static counters shared by every instance; clearsum zeroes all of them whenever a
	 * list reply or a failure is handled.
	 */
	public static int fristSoon = 0;
	public static int fristDoing = 0;
	public static int fristEnd = 0;
	public static int fristactivity = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter wraps mList itself, so clearing or adding to mList and then calling
		// notifyDataSetChanged is how new rows reach the screen.
		mAdapter = new VodActivityListAdapter(getActivity(), mList,
				R.layout.vod_activity_list_item);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The page may have been left before the answer came; there is nothing to show it on then.
			if (getActivity() == null) {
				return;
			}
			((MainTVActivity) getActivity()).CancleProgressDialog();
			if (msg.what == MsgWhat.VOD_INIT) {
				SubjectList mData = (SubjectList) msg.obj;
				if (mData == null || mData.getDataList().size() == 0) {
					clearsum();
					showLoadFail();
				} else {
					mList.clear();
					mList.addAll(mData.getDataList());
					clearsum();
					mAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == MsgWhat.VOD_OTHER) {
				clearsum();
				Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == MsgWhat.VOD_REFRESH) {
				onLoad();
				SubjectList mData = (SubjectList) msg.obj;
				// An empty or missing refresh result leaves the current rows as they are; onLoad
				// above has already ended the pull indicator.
				if (mData == null || mData.getDataList().size() == 0) {
				} else {
					mList.clear();
					mList.addAll(mData.getDataList());
					clearsum();
					mAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == MsgWhat.VOD_LOADMORE) {
				SubjectList mData = (SubjectList) msg.obj;
				if (mData == null || mData.getDataList().size() == 0) {
				} else {
					mList.addAll(mData.getDataList());
					clearsum();
					mAdapter.notifyDataSetChanged();
				}
			}
		};
	};

	private void clearsum() {
		fristSoon = 0;
		fristDoing = 0;
		fristEnd = 0;
		fristactivity = 0;
	}

	@Override
	protected void OnListItemClick(Subject t) {
		Intent intent = new Intent(getActivity(), ActivityMainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("SENDINT", t.getId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void startGetData() {
		HLog.e("TAG", "startGetData");
		setPullRefresh(true);
		setPullLoadEnable(false);
		((MainTVActivity) getActivity()).ShowProgressDialog();
		getData(true);
	}

	private void getData(final boolean isInit) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					SubjectList data = HttpApi.getSubjectList();
					// isInit picks the reply kind: true gives VOD_INIT, whose empty result shows
					// the load-fail view, false gives VOD_REFRESH, whose empty result keeps the
					// list.
					msg.what = isInit ? MsgWhat.VOD_INIT : MsgWhat.VOD_REFRESH;
					msg.obj = data;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = MsgWhat.VOD_OTHER;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	protected void startRefresh() {
		HLog.e("TAG", "startRefresh");
		getData(false);
	}

	@Override
	protected void startLoadMore() {
		HLog.e("TAG", "startLoadMore");
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Paging is keyed on the id of the last loaded item; with an empty mList the
					// get throws inside the try, so the reply is VOD_OTHER.
					SubjectList data = HttpApi.getMoreSubjectList(mList.get(
							mList.size() - 1).getId());
					msg.what = MsgWhat.VOD_LOADMORE;
					msg.obj = data;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = MsgWhat.VOD_OTHER;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			};
		}.start();
	}

}
