/*
 * Launch screen that decides between a welcome flow and the main screen. onCreate records whether
 * this is the first run of the installed version, then CheckNetWork either starts the update check
 * or, offline, shows a fixed image and waits a second. The update manager reports back through
 * cListener: first runs move on at once, other runs fetch a list of start images and show each for
 * three seconds. The paths shown end in mRunnable, which opens Welcome on a first run and
 * MainTVActivity otherwise, finishing this activity.
 */
package com.smart.bengbu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smart.app.MyApplication;
import com.smart.cvms.OkHttpClientManager;
import com.smart.entity.Results;
import com.smart.entity.Start_img;
import com.smart.net.ConnectionUtil;
import com.smart.tools.CommonUtil;
import com.smart.tools.SharedPreferencesUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动程序默认界面
 *
 */
public class Splash extends BaseActivity {
	private UpdateManager updatemanager = null;
	/**
	 * Fixed in onCreate, then read by cListener and mRunnable to pick the next step.
	 */
	private Boolean _isFirstStart = true;
	private ImageView iv;
	private List<Start_img> mListUrl = new ArrayList<Start_img>();
	/**
	 * Created on the main thread, so every delayed step posted here runs on the UI thread.
	 */
	private Handler mHandler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_splash);
		updatemanager = new UpdateManager(this, cListener);
		_isFirstStart = isFirstStart();
		iv=(ImageView)findViewById(R.id.splash_bgimage);
		CheckNetWork();
	}

	/**
	 * Compares the app version code with the last saved one, read with 0 as the default; saved 5
	 * and current 6 saves 6 and returns true, and the next launch sees 6 against 6 and returns
	 * false.
	 */
	private Boolean isFirstStart() {
		Boolean isFirst = true;
		Integer nGetNowVersionCode = 0;
		Integer nSaveVersion = 0;
		Object obj = SharedPreferencesUtil.getData(MyApplication.getInstance(), "versionCode", nSaveVersion);
		if (obj != null) {
			nSaveVersion = (Integer) obj;
		}
		nGetNowVersionCode = CommonUtil.getAppVersion();
		if (nGetNowVersionCode > nSaveVersion) {
			SharedPreferencesUtil.saveData(MyApplication.getInstance(), "versionCode",nGetNowVersionCode);
		} else {
			isFirst = false;
		}
		return isFirst;
	}

	/**
	 * 检测网络并检查更新
	 */
	private void CheckNetWork() {
		if (ConnectionUtil.isNetworkAvailable(getApplicationContext())) {
			updatemanager.checkUpdateInfo();
		}else{
			iv.setImageResource(R.drawable.splash);
			mHandler.postDelayed(mRunnable, 1000);
		}
	}
	
	private void getStartImgUrl() {
		OkHttpClientManager.getAsyn("http://app.example/do/firststage_myapi/startimg.php",new OkHttpClientManager.ResultCallback<Results<Start_img>>() {
			
			@Override
			public void onError(Request request, Exception e) {
				start();
			}
			
			@Override
			public void onResponse(Results<Start_img> response) {
				// Status 1 with a non-empty list shows the images; a null response, another status
				// or an empty list goes on after start's one-second delay.
				if(response != null && response.getStatus()==1){
					if(response.getList() != null && response.getList().size()>0){
						iv.setBackgroundColor(getResources().getColor(android.R.color.white));
						mListUrl.addAll(response.getList());
						// Posted so showImage runs on the main thread, where Glide and the
						// ImageView are used.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								showImage(0);
							}
						});
					}else{
						start();
					}
				}else{
					start();
				}
			}
		});
	}
	
	private void start(){
		mHandler.postDelayed(mRunnable, 1000);
	}
	
	private void showImage(final int position){
		if(position>=mListUrl.size()){
			start();
		}else{
			if(mListUrl != null && mListUrl.size()>0){
				// URLs ending in .gif load as animated GIFs, others as static images.
				if(mListUrl.get(position).getPicurl().endsWith(".gif")){
					Glide.with(this).load(mListUrl.get(position).getPicurl()).asGif().into(iv);
				}else{
					Glide.with(this).load(mListUrl.get(position).getPicurl()).into(iv);
				}
				// Each image stays three seconds before the next index; past the last one start
				// adds a second, so two images take about seven seconds.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showImage(position+1);
					}
				}, 3000);
			}
		}
	}

	private UpdateManager.ChooseListener cListener = new UpdateManager.ChooseListener() {
		@Override
		public void ChooseCallBack(int index) {
			// Called by UpdateManager after its check; a first run skips the start images and
			// moves on after half a second.
			if (_isFirstStart) {
				mHandler.postDelayed(mRunnable, 500);
			} else {
				getStartImgUrl();
			}
		}

		@Override
		public void CherckUpdataOk() {
		}
	};

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (_isFirstStart) {
				StartWelcome();
			} else {
				StartMain();
			}
		}
	};
	
	private void StartWelcome() {
		Intent welcome = new Intent(Splash.this, Welcome.class);
		startActivity(welcome);
		finish();
	}

	private void StartMain() {
		Intent intent = new Intent(Splash.this, MainTVActivity.class);
		startActivity(intent);
		finish();
	}

}
