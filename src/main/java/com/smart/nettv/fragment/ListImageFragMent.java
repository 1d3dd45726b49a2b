/*
 * Shows a list of picture news items for one column and fills it from background threads.
 * startGetData, onRefresh and onLoadMore each run an HttpApi call on a new thread and post a
 * message to mHandler; the message's what code tells mHandler whether to fill, replace or append
 * to the shared mList. A failure posts VOD_OTHER with the exception. SetInitPara must supply the
 * column id before any fetch, and onCreateView must run first because it builds mAdapter over
 * mList. Tapping an item records a history entry and opens VodImageContent with that item.
 */
package com.smart.nettv.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.smart.adapter.VodImageListViewAdapter;
import com.smart.ado.SmartDao;
import com.smart.app.MyApplication;
import com.smart.bengbu.MainTVActivity;
import com.smart.nettv.vod.content.VodImageContent;
import com.smart.bengbu.R;
import com.smart.cvms.HttpApi;
import com.smart.entity.History;
import com.smart.entity.ImageNews;
import com.smart.entity.ImageNewsList;
import com.smart.tools.DateUtil;
import com.smart.tools.HLog;

import java.util.Date;

/**
 * 图集新闻
 *
 */
@SuppressLint("HandlerLeak")
public class ListImageFragMent extends CommenXListFragment<ImageNews> {

	private Activity mActivity;
	
	private Integer colId;
	
	/**
	 * Stores the column id that every fetch passes to HttpApi; it stays null until this is called.
	 */
	public void SetInitPara(Integer colID) {
		colId = colID;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The progress-dialog helpers cast this to MainTVActivity, so hosting the fragment in any
		// other activity throws ClassCastException when they run.
		mActivity = this.getActivity();
		// The adapter wraps the same mList that the handler mutates, so addAll followed by
		// notifyDataSetChanged is all it takes to show new items.
		mAdapter = new VodImageListViewAdapter(mActivity, mList, R.layout.vod_image_list_item);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void ShowProgressDlg() {
		if (mActivity != null)
			((MainTVActivity)mActivity).ShowProgressDialog();
	}
	
	private void CancleProgressDlg() {
		if (mActivity != null)
			((MainTVActivity)mActivity).CancleProgressDialog();
	}
	
	@Override
	public void onRefresh()
	{
		// The network call runs off the main thread, and its result goes back through mHandler, so
		// mList and the adapter are only touched on the handler's thread.
		new Thread(){
			public void run() {
				Message msg = new Message();
				try {
					ImageNewsList datalist = HttpApi.getImagesList(colId);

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
	
	@Override
	public void onLoadMore()
	{
		new Thread(){
			public void run() {
				Message msg = new Message();
				 
					// With an empty list there is no last id to page from, so this fetches the
					// first page and sends it as VOD_LOADMORE, which appends it.
					if (mList.size() == 0) {
						try {
							ImageNewsList datalist = HttpApi.getImagesList(colId);
							msg.what = MsgWhat.VOD_LOADMORE;
							msg.obj = datalist;
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = MsgWhat.VOD_OTHER;
							msg.obj = e;
						}
					}
					else {
						// The paging key is the id of the last item shown; it is passed with the
						// column id to getMoreImagesList.
						ImageNews last = mList.get(mList.size() - 1);  // 最后一个
						// A null last item sends VOD_OTHER with no exception object, and the
						// handler reports it as a load error.
						if (last != null) {
							Integer nLastID = last.getId();

							try {
								ImageNewsList datalist = HttpApi.getMoreImagesList(colId, nLastID);
								msg.what = MsgWhat.VOD_LOADMORE;
								msg.obj = datalist;
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = MsgWhat.VOD_OTHER;
								msg.obj = e;
							}
						}
						else
							msg.what = MsgWhat.VOD_OTHER;
					}
				 
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	protected void OnListItemClick(ImageNews t) {
		if (t == null) {
			Toast.makeText(mActivity, "选中的图片新闻异常!", Toast.LENGTH_SHORT).show();
			return;
		}
		//添加到历史记录
		new SmartDao(getActivity()).saveHistory(new History(DateUtil.getDate(new Date()), t.getDescription(), 4));

		Intent intent = new Intent(getActivity(), VodImageContent.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("SENDOBJECT", t);
		intent.putExtras(bundle);
		startActivity(intent);
		// Called after startActivity, which is when Android applies a pending transition to the
		// new screen.
		mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	@Override
	protected void startGetData() {
		// Only the first load shows the dialog; the VOD_INIT and VOD_OTHER branches close it.
		ShowProgressDlg();
		new Thread(){
			public void run() {
				Message msg = new Message();

				try {
					ImageNewsList datalist = HttpApi.getImagesList(colId);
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

	/**
	 * Every branch falls through to the onLoad at the end, except the early returns, which call
	 * onLoad themselves.
	 */
	private Handler mHandler =new Handler(){
		public void handleMessage(Message msg) {
			try {
				if (msg.what == MsgWhat.VOD_INIT) {
					CancleProgressDlg();
					ImageNewsList initdata = (ImageNewsList)msg.obj;
					// A null result calls onLoad here; the return skips the onLoad at the end,
					// so it runs once on this path.
					if (initdata == null) {
						Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
						onLoad();
						return;
					}

					// An empty first page leaves the list unchanged and shows nothing extra.
					if (initdata.size() > 0) {
						mList.addAll(initdata.getDataList());
						mAdapter.notifyDataSetChanged();
					}
				}
				else if (msg.what == MsgWhat.VOD_REFRESH) {
					ImageNewsList data = (ImageNewsList)msg.obj;
					if (data == null) {
						onLoad();
						return;
					}

					if (data.size() > 0) {
						// The list is cleared only when the refresh brought items, so an empty
						// refresh keeps the old ones on screen.
						mList.clear();
						mList.addAll(data.getDataList());
						mAdapter.notifyDataSetChanged();
					}
				}
				else if (msg.what == MsgWhat.VOD_LOADMORE) {
					ImageNewsList moredata = (ImageNewsList)msg.obj;
					if (moredata == null) {
						Toast.makeText(getActivity(), "没有更多的数据", Toast.LENGTH_SHORT).show();
						onLoad();
						return;
					}

					if (moredata.size() > 0) {
						mList.addAll(moredata.getDataList());
						mAdapter.notifyDataSetChanged();
					}
				}
				else if (msg.what == MsgWhat.VOD_OTHER){
					// This branch also closes the dialog, because a failed startGetData arrives
					// here rather than in VOD_INIT.
					CancleProgressDlg();
					loadError();
				}
			}
			catch (Exception ex) {
				// An exception while handling, such as a failed cast of msg.obj, gets the same
				// error toast and is logged with its message.
				loadError();
				HLog.e(MyApplication.getInstance().getTag(), ex.getMessage());
			}
			onLoad();
		}
	};

	private void loadError() {
		Toast.makeText(getActivity(), "加载异常", Toast.LENGTH_SHORT).show();
	}


}
