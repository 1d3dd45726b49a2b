/*
 * Lists either live TV channels or broadcast channels, fetched on a background thread and handed
 * to a main-thread handler that fills the shared list. The value given to setParameter picks both
 * the data source and the player: 2 means the live list and LivePlayerActivity, any other value
 * the broadcast list and FMActivity. startGetData shows the host activity's progress dialog and
 * the handler hides it. Tapping an entry saves a history row before opening the player.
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

import com.smart.adapter.LiveListViewAdapter;
import com.smart.ado.SmartDao;
import com.smart.app.MyApplication;
import com.smart.bengbu.MainTVActivity;
import com.smart.bengbu.R;
import com.smart.cvms.HttpApi;
import com.smart.entity.History;
import com.smart.entity.Live;
import com.smart.entity.LiveList;
import com.smart.live.LivePlayerActivity;
import com.smart.nettv.fragment.CommenXListFragment;
import com.smart.nettv.fragment.MsgWhat;
import com.smart.player.FMActivity;
import com.smart.tools.DateUtil;
import com.smart.tools.HLog;

import java.util.Date;

public class VodLiveFragMent extends CommenXListFragment<Live>
{
	/**
	 * Read by the fetch thread and by item clicks, so setParameter has to run before startGetData.
	 */
	private int mType;

	public void setParameter(int type)
	{
		this.mType = type;
	}

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		HLog.e("TAG", "handleData");
		// The adapter wraps the same mList the handler appends to, so notifyDataSetChanged alone
		// makes new rows appear.
		mAdapter = new LiveListViewAdapter(getActivity(), mList,R.layout.live_list_item);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			// The page may have been left before the answer came; there is nothing to show it on then.
			if (getActivity() == null) {
				return;
			}
			((MainTVActivity) getActivity()).CancleProgressDialog();
				try
				{
					if (msg.what == MsgWhat.VOD_INIT)
					{
						LiveList data = (LiveList) msg.obj;
						// A null result or an empty data list counts as a failed load; results are
						// appended, never replacing what mList already holds.
						if (data != null && data.getDataList().size() != 0)
						{
							if(data.size()>0){
								mList.addAll(data.getDataList());
								mAdapter.notifyDataSetChanged();
							}
						}
						else
						{
							showLoadFail();
						}
					}
					else if (msg.what == MsgWhat.VOD_OTHER)
					{
						// VOD_OTHER is only sent when the fetch threw, with the exception as the
						// message object.
						Toast.makeText(getActivity(), "获取列表失败", Toast.LENGTH_SHORT).show();
					}
					
					
				}
				catch (Exception e)
				{
					// Any failure while handling, such as a wrong object type in msg.obj, is only
					// logged.
					HLog.e(MyApplication.getInstance().getTag(), e.getMessage());
				}
			
		}

	};
	@Override
	protected void OnListItemClick(Live t) {
		startTurnOn(t);
	}
	private void startTurnOn(Live t){
		if (t != null){
			SmartDao dao = new SmartDao(getActivity());
			dao.saveHistory(new History(DateUtil.getDate(new Date()),t.getTitle(),mType));
			// For example mType 2 opens LivePlayerActivity and mType 1 opens FMActivity; both get
			// the id, title and stream URL as extras.
			Intent intent = new Intent(getActivity(),mType==2?LivePlayerActivity.class:FMActivity.class);
			intent.putExtra("SENDINT", t.getId());
			intent.putExtra("SENDTITLE", t.getTitle());
			intent.putExtra("SENDURL", t.getLiveurl());
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(), "直播频道不存在!", Toast.LENGTH_SHORT).show();
		}
	
		
	}
	@Override
	protected void startGetData() {

		// The whole list arrives in one request, so pull-to-load and pull-to-refresh are turned
		// off.
		setPullLoadEnable(false);
		setPullRefresh(false);
		((MainTVActivity) getActivity()).ShowProgressDialog();

		new Thread()
		{

			@Override
			public void run() {
				Message msg = new Message();
				try {
					LiveList infs = null;
					if (mType == 2){
						infs = HttpApi.getLiveList();
					} else {
						infs = HttpApi.getBroadcastList();
					}
					msg.what = MsgWhat.VOD_INIT;
					msg.obj = infs;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = MsgWhat.VOD_OTHER;
					msg.obj = e;
				}
				// One message is sent on success and on failure alike, so the progress dialog is
				// always dismissed.
				mHandler.sendMessage(msg);
			}

		}.start();
			
	}

}
