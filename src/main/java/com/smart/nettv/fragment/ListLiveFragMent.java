/*
 * Shows one day's live-program schedule for a channel and, for today's date, keeps it in step with
 * the clock. SetInitPara supplies the channel id, the date and a shared list. onResume and
 * setUserVisibleHint call getData, which fetches only once onCreate has set isInit and
 * onCreateView has set isCreate. Replies reach mHandler. For today, VOD_INIT and VOD_REFRESH post
 * VOD_TIME, which schedules refreshRunnable; that starts another refresh, forming a loop that
 * closeThread ends. Tapping a playable item broadcasts its url, and other broadcasts ask the host
 * to refresh its date view or current program.
 */
package com.smart.nettv.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.adapter.LivePlayerListViewAdapter;
import com.smart.bengbu.R;
import com.smart.cvms.HttpApi;
import com.smart.entity.LiveProgram;
import com.smart.entity.LiveProgramList;
import com.smart.tools.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListLiveFragMent extends Fragment{
	
	private String id;
	private String playDate;
	private boolean isFirst = false;
	private boolean isCreate = false;
	private boolean isSuccess = false;
	/**
	 * Set by closeThread and cleared by SetInitPara; while set, no refresh fetch starts and
	 * refresh_dateview is not sent.
	 */
	private boolean stopThread = false;
	/**
	 * Set by getDelayTime when no later program follows; the next timer run then broadcasts
	 * refresh_dateview instead of fetching.
	 */
	private boolean isLastProgram = false;
	/**
	 * Keeps timer runs from starting a second refresh while one is in flight; the VOD_REFRESH and
	 * VOD_OTHER replies clear it.
	 */
	private boolean isRefreshing = false;
	/**
	 * True from onCreate until the first successful fetch; the retry tap uses it to choose between
	 * getData and reFreshData.
	 */
	private boolean isInit;
	
	private int curPlayProgramIndex;  //记录当前正在播放的节目，即：点击播放的那个节目位置
	/**
	 * Whether the last schedule had an enabled program at the current time; it picks the timer
	 * delay and whether a refresh shows the spinner.
	 */
	private boolean isIdRight;
	private boolean isPlayDate;
	/**
	 * Read by position in VOD_INIT: index 0 as a boolean text, index 1 compared with playDate,
	 * index 2 as a url.
	 */
	private List<Object> list;
	
	private View rootView;
	private ListView mListView;
	private RelativeLayout loading;
	private ProgressBar loadBar;
	private TextView msgTV;
	private List<LiveProgram> mList;
	private LivePlayerListViewAdapter mAdapter;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		isInit = true;
	}
	
	@Override  
    public View onCreateView(LayoutInflater inflater,
       ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// The root view and mList are kept across onCreateView calls, so recreating the page
		// reuses the same views and data.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.live_play_list, null);
			mListView = (ListView)rootView.findViewById(R.id.list_view);
			loading = (RelativeLayout)rootView.findViewById(R.id.loading);
			loadBar = (ProgressBar)rootView.findViewById(R.id.loadbar);
			msgTV = (TextView)rootView.findViewById(R.id.msg_tv);
			mList = new ArrayList<LiveProgram>();
		}
		
		// A view can have only one parent, so it must be detached from the old container before it
		// is returned again; otherwise adding it throws IllegalStateException.
		ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
        	parent.removeView(rootView);
        }
        
		msgTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry works only while the last load has not succeeded; the first-load path
				// needs isInit, and otherwise a refresh is run.
				if(!isSuccess)
				{
					if(isInit)
						getData();
					else
						reFreshData(true);
				}
			}
		});
		
		// A new adapter is made each time, but always over the same mList.
		mAdapter =new LivePlayerListViewAdapter(this.getActivity(), mList, mListView);		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items whose state is 2 or 3 ignore taps.
				if(mList.get(position).getState()!=2 && mList.get(position).getState()!=3)
				{
					// The tapped index is kept so that changeLiveProgram(false) can mark this
					// program again later.
					curPlayProgramIndex = position;
					changeLiveProgramState(position);
					
					Intent intent = new Intent("program_url");
					intent.putExtra("SENDURL", mList.get(position).getUrl());
					intent.putExtra("SENDINT", mList.get(position).getState());
					getActivity().sendBroadcast(intent);
				}
			}
		});
		
		isCreate = true;
		return rootView;
	}
	
	public void SetInitPara(String id, String playDate, boolean isFirst, List<Object> list)
	{
		this.id = id;
		this.isFirst = isFirst;
		this.playDate = playDate;
		this.list = list;
		// Only when playDate equals today's date as formatted by DateUtil.dateToString do the
		// clock-driven refreshes run; a null playDate throws here.
		this.isPlayDate = playDate.equals(DateUtil.dateToString(new Date()));
		stopThread = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume fetches only for the visible page; setUserVisibleHint covers pages that become
		// visible later.
		if (getUserVisibleHint()) {
			getData();
		}
	}
	
	@Override  
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)  
		{  
			getData();
		} 
	}
	
	private void getData()
	{
		// isInit is cleared on the worker only after a successful fetch, so a failure leaves it
		// true and the next call tries again.
		if(isInit && isCreate)
		{
			showLoading();
			new Thread(){
				public void run() {
					Message msg = new Message();
					try {
						LiveProgramList datalist = HttpApi.getLiveProgramList(id, playDate, true);	
						msg.what = MsgWhat.VOD_INIT;
						msg.obj = datalist;
						isInit = false;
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
	
	/**
	 * @param isShowLoading
	 * 是否显示刷新加载动画
	 */
	private void reFreshData(final boolean isShowLoading)
	{
		// The spinner is shown even when stopThread blocks the fetch below.
		if(isShowLoading)
			showLoading();
		
		if(!stopThread)
		{
			// Cleared so that a retry tap still works until the reply arrives and hideLoading
			// runs.
			isSuccess = false;
			new Thread(){
				public void run() {
					Message msg = new Message();
					try {
						LiveProgramList datalist = HttpApi.getLiveProgramList(id, playDate, false);	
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
	}
	
	private int getCurLiveId()
	{
		// Returns the first item whose state is 1, or 0 when none has it; the result is used to
		// scroll the list.
		for(int i=0; i<mList.size(); i++)
		{
			if(mList.get(i).getState() == 1)
				return i;
		}
		return 0;
	}
	
	private int getPositionByUrl(String url)
	{
		for(int i=0; i<mList.size(); i++)
		{
			if(mList.get(i).getUrl().equals(url))
				return i;
		}
		// -1 means no item has that url; the value is passed unchanged to changeData.
		return -1;
	}
	
	//遍历列表的id
	private int getPositionById(List<LiveProgram> programs, int id)
	{
		for(int i=0; i<programs.size(); i++)
		{
			if(programs.get(i).getId() == id)
				return i;
		}
		return -1;
	}
	
	//判断列表id和时间是否对应
	private boolean checkIdIsRight(List<LiveProgram> programs)
	{
		// Before the first program's start time no index matches the clock, so the list is not
		// taken as right yet.
		int rightId = getIdByTime(programs); 
		// Also false when the program at the current time is not enabled, for example when rightId
		// is 2 and item 2's isEnable is false.
		if(rightId >= 0 && programs.get(rightId).isEnable())
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the index of the item just before the first one whose time fails checkTime, or the
	 * last index if none fail. It is -1 when the first item already fails.
	 */
	private int getIdByTime(List<LiveProgram> programs)
	{
		for(int i=0; i<programs.size(); i++)
		{
			String time = programs.get(i).getTime();
			// For example, with three items where checkTime accepts the first two and rejects the
			// third, the loop returns 1.
			if(!DateUtil.checkTime(time))
				return i-1;
		}
		return programs.size()-1;
	}
	
	public void closeThread()
	{
		stopThread = true;
		// A fetch already running can still reply and schedule one more timer run, but
		// refreshRunnable does nothing while stopThread is set.
		mHandler.removeCallbacks(refreshRunnable);
	}
	
	private long getDelayTime()
	{
		long delaytime = 0;
		int index = getIdByTime(mList);
		// When a next program exists, the delay runs until its start time. When the current
		// program is the last one, or index is -1 because the clock is before the first program,
		// the delay runs to 24:00:00 and the date view is refreshed.
		if(index < mList.size()-1 && index>=0)
			delaytime = DateUtil.getTimeDifference(mList.get(index+1).getTime());
		else{
			isLastProgram = true;
			delaytime = DateUtil.getTimeDifference("24:00:00");
		}
		
		return delaytime;
	}
	private Runnable refreshRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(!stopThread && !isRefreshing)
			{
				isRefreshing = true;
				
				if(isLastProgram)
				{
					refreshDateView();
					isLastProgram = false;
				}
				else
					reFreshData(isIdRight);		
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler =new Handler(){
		public void handleMessage(Message msg) {
			// The player may have closed before the answer came; there is nothing to show it on then.
			if (getActivity() == null)
				return;
			if (msg.what == MsgWhat.VOD_TIME)
			{
				// When the schedule did not match the clock, the check repeats every 5000 ms;
				// otherwise it waits until the next program is due.
				mHandler.postDelayed(refreshRunnable, isIdRight ? getDelayTime() : 5000L);
			}
			else if (msg.what == MsgWhat.VOD_INIT)
			{
				LiveProgramList initdata = (LiveProgramList)msg.obj;
				if (initdata == null || initdata.size() == 0)
				{
					loadingNoData();
				}
				else
				{
					hideLoading();
					mList.clear();
					mList.addAll(initdata.getDataList());
					mAdapter.notifyDataSetChanged();
					
					// When this is not the first page and list[0] parses as false, a program is
					// marked: changeData(-1) for today, or, when list[1] is this date, the item
					// whose url equals list[2].
					if(!isFirst && !Boolean.parseBoolean(list.get(0).toString()))
					{
						if(isPlayDate)
							mAdapter.changeData(-1);
						else if(playDate.equals(list.get(1).toString()))
							mAdapter.changeData(getPositionByUrl(list.get(2).toString()));
					}
					
					// Only today's schedule scrolls to the current program and starts the timer
					// loop.
					if(isPlayDate)
					{						
						isIdRight = checkIdIsRight(mList); 
						mListView.setSelection(getCurLiveId());
						
						Message m = new Message();
						m.what = MsgWhat.VOD_TIME;
						mHandler.sendMessage(m);
					}
				}
			}
			else if (msg.what == MsgWhat.VOD_TIME_OK)
			{}
			else if (msg.what == MsgWhat.VOD_REFRESH)
			{
				isRefreshing = false;
				LiveProgramList initdata = (LiveProgramList)msg.obj;
				if (initdata == null || initdata.size() == 0)
				{
					loadingNoData();
				}
				else
				{
					hideLoading();
					isIdRight = checkIdIsRight(initdata.getDataList()); 
					// A refreshed schedule that does not match the clock is dropped, the old list
					// stays, and the loop retries after 5000 ms.
					if(isIdRight)
					{
						mList.clear();
						mList.addAll(initdata.getDataList());
						refreshCurPlayProgram();
						mAdapter.notifyDataSetChanged();
					}
					
					Message m = new Message();
					m.what = MsgWhat.VOD_TIME;
					mHandler.sendMessage(m);
				}
			}
			else if (msg.what == MsgWhat.VOD_OTHER)
			{
				isRefreshing = false;
			}
				
			loadingError();
		}
	};
	
	private void showLoading()
	{
		// Hides the list and the retry text and shows the spinner; each view is changed only when
		// its visibility differs.
		if(mListView.getVisibility() == View.VISIBLE)
			mListView.setVisibility(View.GONE);
		
		if(loading.getVisibility() == View.GONE)
			loading.setVisibility(View.VISIBLE);
		
		if(loadBar.getVisibility() == View.GONE)
			loadBar.setVisibility(View.VISIBLE);
		
		if(msgTV.getVisibility() == View.VISIBLE)
			msgTV.setVisibility(View.GONE);
	}
	
	private void hideLoading()
	{
		if(mListView.getVisibility() == View.GONE)
			mListView.setVisibility(View.VISIBLE);
		
		if(loading.getVisibility() == View.VISIBLE)
			loading.setVisibility(View.GONE);

		// Marks the load as done, so tapping msgTV no longer retries.
		isSuccess = true;
	}
	
	private void loadingError()
	{
		isSuccess = false;
		loadBar.setVisibility(View.GONE);
		if(msgTV.getVisibility() == View.GONE)
			msgTV.setVisibility(View.VISIBLE);
		msgTV.setText("加载失败，点击重试");
	}
	
	private void loadingNoData()
	{
		// Unlike loadingError, this leaves isSuccess unchanged.
		loadBar.setVisibility(View.GONE);
		if(msgTV.getVisibility() == View.GONE)
			msgTV.setVisibility(View.VISIBLE);
		Toast.makeText(getActivity(), "无数据", Toast.LENGTH_LONG).show();	
		msgTV.setText("无数据，点击重试");
	}
	
	public void changeLiveProgramState(int position)
	{
		mAdapter.changeData(position);
	}
	
	public void changeLiveProgram(boolean isLive)
	{
		// true marks the program the clock points at, which can be -1 before the first start time;
		// false marks the program last tapped.
		if(isLive)
			changeLiveProgramState(getIdByTime(mList));
		else
			changeLiveProgramState(curPlayProgramIndex);
	}
	
	private void refreshDateView()
	{
		if(!stopThread)
		{
			Intent intent = new Intent("refresh_dateview");
			getActivity().sendBroadcast(intent);
		}
	}
	
	private void refreshCurPlayProgram()
	{
		Intent intent = new Intent("refresh_cur_Play_Program");
		 getActivity().sendBroadcast(intent);
	}
	
	public void reLoadData()
	{
		getData();
	}

	/**
	 * Lets the host set isInit, which getData needs before it will fetch again.
	 */
	public void setIsInit(boolean isInit) {
		this.isInit = isInit;
	}
}
