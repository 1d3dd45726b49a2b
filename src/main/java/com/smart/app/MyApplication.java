/*
 * Sets up process-wide services when the app starts. onCreate configures the Universal Image
 * Loader singleton, builds the shared DisplayImageOptions, schedules Vitamio player setup,
 * registers a connectivity receiver, and only then publishes itself for getInstance. When the
 * network is available and no user is logged in, the receiver logs in automatically with saved
 * credentials. A successful login stores the User and sends a login broadcast.
 */
package com.smart.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.smart.bengbu.R;
import com.smart.cvms.OkHttpClientManager;
import com.smart.entity.User;
import com.smart.entity.UserResult;
import com.smart.net.ConnectionUtil;
import com.smart.tools.HLog;
import com.smart.tools.PreferencesHelper;
import com.smart.tools.StringUtils;
import com.squareup.okhttp.Request;

import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MyApplication extends Application {

	private static final String _TAG = "NetTV";
	/**
	 * Null means no one is logged in. The login callback sets it, and the receiver checks it
	 * before starting a login.
	 */
	private User currentUser = null; 
	private DisplayImageOptions image_option = null;
	private DisplayImageOptions image_option_large = null;
	private DisplayImageOptions image_option_gg = null;
	private DisplayImageOptions image_option_normal = null;
	private static MyApplication instance = null;
	private SmartReceiver mReceiver;
	/**
	 * Set to false on the first connectivity broadcast.
	 */
	private boolean isfirstNetWork = true;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());
		inintImageLoaderOptions();
		initPlayer();
		initReceiver();
		// Assigned last, so getInstance returns null until onCreate has finished the setup above.
		instance = this;

	}

	public static void initImageLoader(Context context) {
		// Cache folder "bengbu/Cache" under the app's own cache directory. Whether it exists is
		// only logged; it is not created here.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "bengbu/Cache");
		if (cacheDir.exists()) {
			HLog.d(_TAG, cacheDir.getPath());
		} else {
			HLog.d(_TAG, "缓存目录不存在");
		}
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.diskCache(new UnlimitedDiscCache(cacheDir));
		// Loader threads run at priority NORM_PRIORITY - 2, which is 5 - 2 = 3.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes.
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO loads the most recently requested images first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		ImageLoader.getInstance().init(config.build());

	}
	
	/**
	 * 初始化用户登录
	 */
	private void initLogin() {
		// user[0] is the username and user[1] the password. A login is sent only when both are
		// non-empty.
		final String[] user = PreferencesHelper.getInstance().getUser();
		if (!StringUtils.isEmpty(user[0]) && !StringUtils.isEmpty(user[1])) {
			OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("username", user[0]),new OkHttpClientManager.Param("password", user[1])};
			// Asynchronous POST of the saved credentials. Errors are ignored, so a failed login
			// leaves currentUser null until the next connectivity change.
			OkHttpClientManager.postAsyn("http://login.example/do/firststage_myapi/login.php",params, new OkHttpClientManager.ResultCallback<UserResult>() {
				@Override
				public void onError(Request request, Exception e) {}

				@Override
				public void onResponse(UserResult response) {
					// Status 1 with a non-null user counts as success. The saved password is put
					// on the returned User before it becomes the current user.
					if (response != null && response.getStatus() == 1) {
						if (response.getUser() != null) {
							response.getUser().setPassword(user[1]);
							MyApplication.getInstance().setCurrentUser(response.getUser());
							// Tells listeners of this action that a user is now logged in.
							sendBroadcast(new Intent("com.smatrt.bengbu.bc.user_login"));
						}
					}
				}
			});
		}
	}

	private void initReceiver() {
		mReceiver = new SmartReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(new SmartReceiver(), mFilter);
	}

	private void inintImageLoaderOptions() {
		
		image_option = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build();
		
		image_option_large = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.vod_first_default) // 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.vod_first_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.build();

		image_option_normal = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.vod_default) // 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.vod_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.build();
		
		image_option_gg = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_gg) // 设置图片下载期间显示的图片
		.showImageOnFail(R.drawable.default_gg) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.build();
	}

	private void initPlayer() {
		// A single-thread scheduler runs Vitamio setup 500 ms later, off the main thread, and
		// skips it if Vitamio is already initialized.
		ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
		executor.schedule(new Runnable() {
			@Override
			public void run() {
				if (!Vitamio.isInitialized(getApplicationContext()))
					Vitamio.initialize(getApplicationContext());
			}
		}, 500L, TimeUnit.MILLISECONDS);
	}

	public String getVersionName() {
		return getPackageInfo().versionName;
	}

	/**
	 * When the package lookup fails, a blank PackageInfo is returned, so getVersionName yields its
	 * null versionName rather than throwing.
	 */
	public PackageInfo getPackageInfo() {

		PackageInfo pi = null;

		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

		if (pi == null) {
			pi = new PackageInfo();
		}
		return pi;

	}

	public String getTag() {
		return _TAG;
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	/**
	 * These options are built in inintImageLoaderOptions during onCreate and are null before it
	 * runs.
	 */
	public DisplayImageOptions getOptionNormal() {
		return image_option_normal;
	}

	public DisplayImageOptions getOptionLarge() {
		return image_option_large;
	}

	public DisplayImageOptions getImage_option_gg() {
		return image_option_gg;
	}

	public void setImage_option_gg(DisplayImageOptions image_option_gg) {
		this.image_option_gg = image_option_gg;
	}

	/**
	 * 获取当前网络广播
	 */
	private class SmartReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Uses the static instance, which onCreate has set before any broadcast reaches
				// this receiver.
				boolean isnetwork = ConnectionUtil.isNetworkAvailable(instance);
				if (isnetwork) {
					// 网络可用且尚未登录时自动登录
					if (getCurrentUser() == null) {
						initLogin();
					}
				}
				if (isfirstNetWork) {
					isfirstNetWork = false;
				}
			}
		}
	}

}
