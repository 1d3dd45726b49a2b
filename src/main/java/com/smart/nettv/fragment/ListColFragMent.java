/*
 * Shows the news items of one column and opens the player when an item is chosen. Each fetch runs
 * on a worker thread and posts to mHandler: getData posts VOD_INIT, onRefresh posts VOD_REFRESH,
 * startLoadMore posts VOD_LOADMORE, and failures post VOD_OTHER. The handler keeps mList and the
 * adapter in step for each case and calls onLoad to end the pull state. SetInitPara has to supply
 * colId before any fetch, since every request uses it.
 */
package com.smart.nettv.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.smart.adapter.VodNewsListViewAdapter;
import com.smart.ado.SmartDao;
import com.smart.app.MyApplication;
import com.smart.bengbu.MainTVActivity;
import com.smart.cvms.HttpApi;
import com.smart.entity.History;
import com.smart.entity.News;
import com.smart.entity.NewsList;
import com.smart.player.NewsPlayer;
import com.smart.tools.DateUtil;
import com.smart.tools.HLog;

import java.util.Date;

// 栏目内容列表
@SuppressLint("HandlerLeak")
public class ListColFragMent extends CommenXListFragment<News> {

	/**
	 * Null until SetInitPara sets it.
	 */
	private Integer colId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned before the base onCreateView runs.
		mAdapter = new VodNewsListViewAdapter(getActivity(), mList);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// 进入该类的初始化方法
	public void SetInitPara(Integer colID) {
		this.colId = colID;
	}

	// 显示等待对话框
	private void ShowProgressDlg() {
		((MainTVActivity) getActivity()).ShowProgressDialog();
	}

	// 关闭等待对话框
	private void CancleProgressDlg() {
		((MainTVActivity) getActivity()).CancleProgressDialog();
	}

	// 重新得网络数据
	public void onRefresh() {
		// Fetches the first page again; the handler replaces the rows only if the result is
		// non-empty.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					NewsList datalist = HttpApi.getColInfosList(colId);
					msg.what = MsgWhat.VOD_REFRESH;
					msg.obj = datalist;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = MsgWhat.VOD_OTHER;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			};
		}.start();

	}

	// 处理刷新
	protected void startRefresh() {
		super.startRefresh();
		// Pull refresh reuses getData, so its reply is handled as VOD_INIT.
		getData();
	}

	// 处理加载更多
	@Override
	protected void startLoadMore() {

		new Thread() {
			public void run() {

				Message msg = new Message();

				// An empty list loads the first page; otherwise paging continues from the last
				// item's id, e.g. last id 120 requests getMoreColInfosList(colId, 120).
				if (mList.size() == 0) {
					try {
						NewsList datalist = HttpApi.getColInfosList(colId);
						msg.what = MsgWhat.VOD_LOADMORE;
						msg.obj = datalist;
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = MsgWhat.VOD_OTHER;
						msg.obj = e;
					}
				} else {
					News last = mList.get(mList.size() - 1);
					if (last != null) {
						Integer nLastID = last.getId();
						try {
							NewsList datalist = HttpApi.getMoreColInfosList(colId, nLastID);
							msg.what = MsgWhat.VOD_LOADMORE;
							msg.obj = datalist;
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = MsgWhat.VOD_OTHER;
							msg.obj = e;
						}
					} else {
						// A null last item posts VOD_OTHER with no object.
						msg.what = MsgWhat.VOD_OTHER;
					}

				}
				mHandler.sendMessage(msg);
			};
		}.start();
		// The base call runs after the worker thread has started.
		super.startLoadMore();
	}

	// 处理刷新或加载过来的信息
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.what == MsgWhat.VOD_INIT) {
					CancleProgressDlg();
					NewsList initdata = (NewsList) msg.obj;
					// A null or empty first page ends the pull state, shows the failure view and
					// returns before the closing onLoad.
					if (null == initdata || initdata.getDataList().size() == 0) {
						onLoad();
						showLoadFail();
						return;
					}
					if (initdata.size() > 0) {
						// Adds the page to mList, then passes the whole mList to the adapter.
						mList.addAll(initdata.getDataList());
						((VodNewsListViewAdapter) mAdapter).appendToList(mList);
					}
				} else if (msg.what == MsgWhat.VOD_REFRESH) {
					NewsList data = (NewsList) msg.obj;
					if (null == data) {
						onLoad();
						return;
					}
					// An empty refresh keeps the old rows; only a non-empty one clears mList and
					// the adapter before refilling them.
					if (data.size() > 0) {// 清空原有数据
						mList.clear();
						((VodNewsListViewAdapter) mAdapter).clear();
						// 重新填注数据
						mList.addAll(data.getDataList());
						((VodNewsListViewAdapter) mAdapter).appendToList(mList);
					}

				} else if (msg.what == MsgWhat.VOD_LOADMORE) {
					NewsList moredata = (NewsList) msg.obj;
					// A null page is reported as no more data.
					if (null == moredata) {
						Toast.makeText(getActivity(), "没有更多的数据", Toast.LENGTH_SHORT).show();
						onLoad();
						return;
					}
					// 加入新数据
					if (moredata.size() > 0) {
						// Only the new items go to the adapter, while mList gets the same items,
						// keeping the two in step.
						mList.addAll(moredata.getDataList());
						((VodNewsListViewAdapter) mAdapter).appendToList(moredata.getDataList());
					}
				} else if (msg.what == MsgWhat.VOD_OTHER) {
					CancleProgressDlg();
				}

			} catch (Exception e) {
				// Logs the exception message and shows a toast, then falls through to onLoad.
				HLog.e(MyApplication.getInstance().getTag(), e.getMessage());
				Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
			}
			// Runs after every message that does not return early; the early returns call onLoad
			// themselves.
			onLoad();
		}
	};

	@Override
	protected void OnListItemClick(News t) {
		startTurnOn(t);
	}

	private void startTurnOn(News t) {
		// Saves a history entry with the current date and the item title before the player opens.
		new SmartDao(getActivity()).saveHistory(new History(DateUtil.getDate(new Date()), t.getTitle(), 0));

		Intent intent = new Intent(getActivity(), NewsPlayer.class);
		Bundle bundle = new Bundle();
		// The player receives the item id, the type "video" and the whole News object as extras.
		bundle.putInt("SENDINT", t.getId());
		bundle.putString("SENDTEPY", "video");
		bundle.putSerializable("send_object", t);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	protected void startGetData() {
		// The dialog is closed by the handler on a VOD_INIT or VOD_OTHER reply.
		ShowProgressDlg();
		getData();
	}

	private void getData() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					NewsList datalist = HttpApi.getColInfosList(colId);
					msg.what = MsgWhat.VOD_INIT;
					msg.obj = datalist;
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
