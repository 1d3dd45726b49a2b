/*
 * Plays one channel's live stream in a player area one third of the screen tall, with a swipeable
 * guide of seven day tabs below it. onCreate reads the title, channel id and live URL from the
 * intent, then builds the views and tabs, attaches the player, and registers the broadcast
 * receiver, in that order. Guide broadcasts switch between the live URL and replay URLs, rebuild
 * every tab when the date view refreshes, and mark the current programme, all keyed on
 * curPlayingFragmentIndex. Battery broadcasts feed the player's battery display. exit() and
 * onDestroy both unregister the receivers and stop each tab's thread.
 */
package com.smart.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.bengbu.R;
import com.smart.nettv.fragment.ListLiveFragMent;
import com.smart.player.SmartMediaPlayer;
import com.smart.tools.DateUtil;
import com.telrofen.layout.SmartSwipeBackActivity;

import github.chenupt.springindicator.SpringIndicator;
import github.chenupt.springindicator.viewpager.ScrollerViewPager;

import io.vov.vitamio.LibsChecker;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerActivity  extends SmartSwipeBackActivity implements View.OnClickListener{
	private RelativeLayout  header;
	private TextView mTitle;
	private View mView;
	private ImageView mBack;
	
	private ScrollerViewPager vPager;
	private  SpringIndicator springIndicator;
	private TabFragmentPagerAdapter mAdapter;
	private List<ListLiveFragMent> fragments;
	
	private MyPlayer player;
	
	private String liveUrl;
	private String playUrl="";
	private String title;
	private int id;
	/**
	 * One third of the display height in pixels, for example 1920 / 3 = 640; it is used for the
	 * first layout and again when full screen is left.
	 */
	private int portraitHeight;
	/**
	 * Ranges over the seven tab positions, 0 to 6, where 0 is today.
	 */
	private int curPlayingFragmentIndex=0;//当前播放的fragment坐标
	private BatteryReceiver mBatteryReceiver;
	private AudioManager mAudioManager;
	/**
	 * Set only when onPause really paused a playing stream, so onResume never starts a stream that
	 * was already stopped.
	 */
	private boolean isPause = false;
	/**
	 * Kept in step with fragments: entry i is the title of tab i, read by the adapter's
	 * getPageTitle.
	 */
	private List<String> pageTitleList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		// If the player library check fails the method returns at once, so player stays null, and
		// onDestroy relies on that.
		if (!LibsChecker.checkVitamioLibs(this))
		      return;
		// The title must be read before initView, which puts it in the header.
		title=getIntent().getStringExtra("SENDTITLE");
		id=getIntent().getIntExtra("SENDINT", 0);
		liveUrl=getIntent().getStringExtra("SENDURL");
		// The list must exist before initView, because createTab fills it.
		this.fragments=new ArrayList<ListLiveFragMent>();
		initView();		
		initPlayer();	
		initData();
	
		// With no live URL only a toast is shown; the battery receiver is not registered, but the
		// guide and its receiver still are.
		if(liveUrl!=null&&!"".equals(liveUrl)){
			/*注册广播*/
			mBatteryReceiver = new BatteryReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(mBatteryReceiver, filter);
			player.setLiveName(title);
	        player.IsLive(true);

			player.setVideoPath(liveUrl);
		}else{
			Toast.makeText(getApplicationContext(), "暂没直播!", Toast.LENGTH_LONG).show();
		}		
		
	}
	

	
	
	/**
	 * Any earlier player is released before a new one is made and attached to the video container.
	 */
	private void initPlayer() {
		if (player != null) {
			player.release();
		}
		player = null;
		player = new MyPlayer(getApplicationContext());
		
		player.attach(findViewById(R.id.mp_container), this);
	}
	
	private void initView() {
		header = (RelativeLayout) findViewById(R.id.player_header);
		mTitle=(TextView)findViewById(R.id.header_title);
		mTitle.setText(title);
		
		mView=(View)findViewById(R.id.mp_container);
		mBack=(ImageView) findViewById(R.id.header_btn_one);
		mBack.setOnClickListener(this);
		vPager = (ScrollerViewPager)findViewById(R.id.vPager);
		springIndicator=(SpringIndicator) findViewById(R.id.indicator);
		
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        portraitHeight=dm.heightPixels/3;
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, portraitHeight);
		mView.setLayoutParams(mParams);
		
		// The screen starts portrait and not full screen, with the same flags that OnFullScreen
		// restores when leaving full screen.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
      
        createTab(true,null);
		
	
        vPager.fixScrollSpeed();
        springIndicator.setViewPager(vPager);
        
	}
	
	
	
	private void initData(){
		registerBroadCast();
		
	}
	
	/**
	 * All three actions go to mBroadcastReceiver, whose handlers index into fragments, so this
	 * runs only after createTab has filled the list.
	 */
	private void registerBroadCast(){
		IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction("program_url");  
        myIntentFilter.addAction("refresh_dateview");
        myIntentFilter.addAction("refresh_cur_Play_Program");
        this.registerReceiver(mBroadcastReceiver, myIntentFilter);  
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(player.isPlaying()){
			player.pause();
			isPause = true;
		}
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
	    if (isPause) {
	    	player.start();
	    	isPause = false;
	    }
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Swipe-back and the system close the screen without exit(), so the receivers, the
		// guide's timers and the player are let go here too. The player is null when the player
		// library check closed the screen in onCreate.
		if(player == null){
			return;
		}
		try{
			this.unregisterReceiver(mBroadcastReceiver);
			if(mBatteryReceiver != null){
				this.unregisterReceiver(mBatteryReceiver);
			}
		}catch(Exception e){
			// exit() took them off already
		}
		for(int i = 0; i < fragments.size();i++){
			fragments.get(i).closeThread();
		}
		player.release();
	}

	/**
	 * Builds seven tabs, where tab i covers the date i days back; tabs 0 to 2 get fixed names, and
	 * later tabs get the date string without its first five characters.
	 */
	private void createTab(boolean isfirst,List<Object> data){
		if(fragments != null){
			fragments.clear();
		}
		if(pageTitleList != null){
			pageTitleList.clear();
		}
		for(int i=0;i<7;i++){
			if(i == 0){
				pageTitleList.add("今天");
			}else if(i == 1){
				pageTitleList.add("昨天");
			}else if(i == 2){
				pageTitleList.add("前天");
			}else{
				pageTitleList.add(DateUtil.get_day_of_day(-i).substring(5));
			}
			ListLiveFragMent fragment= new ListLiveFragMent();
			// Each tab gets the channel id as text, its own date, the flag true, and the passed
			// data, which is null on the first build.
			fragment.SetInitPara(String.valueOf(id),DateUtil.get_day_of_day(-i),true,data);
			fragments.add(fragment);
		}
		// A new adapter is made over the same fragments list and set on the pager.
		mAdapter = new TabFragmentPagerAdapter(this, fragments);
		vPager.setAdapter(mAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_one:
			exit();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// In full screen, back only leaves full screen; otherwise it closes the screen through
		// exit().
		if(player.isFullScreen()){
			player.ExitFullScreen();
		}else{
		   exit();
		}
	}
	
	/**
	 * Each unregister is wrapped so that a receiver never registered, such as the battery one when
	 * there was no URL, does not stop the rest.
	 */
	private void exit(){
		if(mBroadcastReceiver != null){
			try{
				this.unregisterReceiver(mBroadcastReceiver);
			}catch(Exception e){
				
			}
		}
		if(mBatteryReceiver != null){
			try{
				this.unregisterReceiver(mBatteryReceiver);
			}catch(Exception e){
				
			}
		}
		for(int i = 0; i < fragments.size();i++){
			if(fragments.get(i) != null){
				fragments.get(i).closeThread();
			}
		}
		// finish() leads to onDestroy, which tries the unregisters again and releases the player.
		LivePlayerActivity.this.finish();
	}
	
	/**
	 * 监控电量广播
	 */
	private class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				int curPower = 0;
				// A zero scale would divide by zero, so curPower stays 0; for example level 45 and
				// scale 50 give 90, and any result above 100 is capped.
				if (scale > 0) {
					curPower = level * 100 / scale;
				}
				
				if (curPower > 100) {
					curPower = 100;
				}
				if (player != null) {
					player.setBatteryLevel(curPower);
				}
				// Other statuses, such as full or unknown, leave the charging flag as it was.
				switch (status) {
					case BatteryManager.BATTERY_STATUS_CHARGING:
						player.setBatteryCharging(true);
						break;
					case BatteryManager.BATTERY_STATUS_DISCHARGING:
						player.setBatteryCharging(false);
						break;
					case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
						player.setBatteryCharging(false);
						break;
					default:
						break;
				}
			}
		}
	}
	

	/**播放器
	 * 
	 *
	 */
	private class MyPlayer extends SmartMediaPlayer {
		public MyPlayer(Context context) {
			super(context);
		}
		
		@Override
		public void OnFullScreen(View v) {
			try {
				if (LivePlayerActivity.this.player.isFullScreen() && !LivePlayerActivity.this.player.isLock()) {
					if (LivePlayerActivity.this.header.getVisibility() == View.GONE) {
						LivePlayerActivity.this.header.setVisibility(View.VISIBLE);
					}
					
			        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
			        		RelativeLayout.LayoutParams.MATCH_PARENT, LivePlayerActivity.this.portraitHeight);
			        mParams.setMargins(8, 8, 8, 0);
					v.setLayoutParams(mParams);
					
					LivePlayerActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			        LivePlayerActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			        LivePlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					LivePlayerActivity.this.setSwipeBackEnable(true);
				} else {
					// A locked player returns before super.OnFullScreen, so the parent player is
					// not told of the press either.
					if (LivePlayerActivity.this.player.isLock()) {
						return;
					}
					if (LivePlayerActivity.this.header.getVisibility() == View.VISIBLE) {
						LivePlayerActivity.this.header.setVisibility(View.GONE);
					}
					RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					v.setLayoutParams(mParams);
					LivePlayerActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			        LivePlayerActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			        LivePlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					LivePlayerActivity.this.setSwipeBackEnable(false);
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			super.OnFullScreen(v);
		}
	}

	/**
	 * Type 0 plays a replay and keeps its URL for changeFragmentData; type 1 goes back to the live
	 * URL; any other type, such as the -1 default for a missing extra, does nothing.
	 */
	private void changePlayUrl(String playUrl,int type){
		if(type == 0){
			this.playUrl=playUrl;
			player.IsLive(false);
			player.setVideoPath(playUrl);
		}else if(type==1){
			player.IsLive(true);
			player.setVideoPath(liveUrl);
		}
	}
	
	/**
	 * When the visible tab is not the one that was playing, the old tab's programme state is reset
	 * with -1 before the new tab is tracked.
	 */
	private void checkCurPlayingFragment(){
		if(curPlayingFragmentIndex != vPager.getCurrentItem()){
			//这里代表更换了fragment 那么原fragment的节目播放状态应该重置
			fragments.get(curPlayingFragmentIndex).changeLiveProgramState(-1);
			curPlayingFragmentIndex = vPager.getCurrentItem();
		}
	}
	
	/*
	 * 刷新fragment数据
	 */
	private void changeFragmentData(){
		// Moves the playing index one tab further back, wrapping from the last tab, 6, to today,
		// 0; for example 2 becomes 3.
		if(curPlayingFragmentIndex == 6){
			curPlayingFragmentIndex = 0;
		}else{
			curPlayingFragmentIndex = curPlayingFragmentIndex + 1;
		}
		for(int i=0;i<fragments.size();i++){
			// Every tab gets the same data: the live flag, the playing tab's date, and the last
			// replay URL.
			List<Object> data = new ArrayList<Object>();
			data.add(player.isLive());
			data.add(DateUtil.get_day_of_day(-curPlayingFragmentIndex));
			data.add(playUrl);
			fragments.get(i).setIsInit(true);
			fragments.get(i).SetInitPara(String.valueOf(id),DateUtil.get_day_of_day(-i),false,data);
		}
		// Today's tab reloads each time, whatever state the player is in.
		fragments.get(0).reLoadData();
		// On replay, the pager moves to the playing tab, or reloads it if it is already shown; on
		// live, the pager goes back to today. Live while already on today needs nothing more.
		if(!player.isLive() && vPager.getCurrentItem() != curPlayingFragmentIndex){
			vPager.setCurrentItem(curPlayingFragmentIndex);
		}else if(!player.isLive() && vPager.getCurrentItem() == curPlayingFragmentIndex){
			fragments.get(curPlayingFragmentIndex).reLoadData();
		}else if(player.isLive() && vPager.getCurrentItem() != 0){
			vPager.setCurrentItem(0);
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            if ("program_url".equals(action)) { 
            	// The tab check runs before the URL changes, so the tab that was playing is reset
            	// first.
            	checkCurPlayingFragment();
            	changePlayUrl(intent.getStringExtra("SENDURL"), intent.getIntExtra("SENDINT", -1));
            }else if("refresh_dateview".equals(action)){
            	// Today's tab thread is stopped before the tabs get their new parameters.
            	fragments.get(0).closeThread();
            	changeFragmentData();
            }else if("refresh_cur_Play_Program".equals(action)){
            	// Only the playing tab is told to mark its current programme, using the player's
            	// live flag.
            	fragments.get(curPlayingFragmentIndex).changeLiveProgram(player.isLive());
            }
        }  
    };  
	
    /**
     * Shares the activity's fragments list and pageTitleList, so createTab's clear and refill are
     * what the adapter shows.
     */
    private class TabFragmentPagerAdapter extends FragmentPagerAdapter{
		private List<ListLiveFragMent> fragmentsList;
		
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public TabFragmentPagerAdapter(FragmentActivity fa,List<ListLiveFragMent> list){
			super(fa.getSupportFragmentManager());
			fragmentsList = list;
		}
		
		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}
		
		@Override
		public int getCount() {
			return fragmentsList.size();
		}
		
		@Override  
        public CharSequence getPageTitle(int position) { 
			return pageTitleList.get(position);
		}
    }
}
