/*
 * Shows a personal-center screen: the current user's login state, two playback switches saved to
 * shared preferences, the combined cache size, the app version, and entry points to feedback,
 * about, collection, history, login and logout. onCreate builds everything through initView, and
 * onResume redraws the login area from MyApplication's current user, which login and logout share
 * with the rest of the app. onClick routes each tapped view by id to a start method. Cache
 * cleaning and update checks each show a progress dialog that is closed later from a callback: the
 * Handler closes the cleaning dialog and the UpdateManager listener closes the update dialog.
 */
package com.smart.bengbu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.smart.app.MyApplication;
import com.smart.material.widget.Switch;
import com.smart.nettv.vod.VodAboutActivity;
import com.smart.nettv.vod.VodCollectionActivity;
import com.smart.tools.FileUtil;
import com.smart.tools.PreferencesHelper;
import com.smart.tools.SharedPreferencesUtil;
import com.smart.user.UserLogin;
import com.telrofen.layout.SmartSwipeBackActivity;

import java.io.File;
import java.text.DecimalFormat;

public class PersonalCenterActivity extends SmartSwipeBackActivity
		implements View.OnClickListener {
	public static final String LOGIN_ACTION = "login_action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalcenter);
		overridePendingTransition(R.anim.activit_enter, R.anim.activit_exit);
		initView();
	}

	private ImageView header_back;

	private TextView header_title;
	private View mLoginView;
	private ImageView loginStatusImg;// 登录状态图片
	private TextView loginUserName;// 用户名
	private TextView loginStatus;// 登录状态

	private View questionBack;// 问题反馈

	private Switch isAutoPlay;// 是否自动播放

	private Switch isHardDecoding;// 硬解开关

	private View updataBt, cleanBt, collectionBt, historyBt, aboutBt;

	/**
	 * Total bytes in the three cache folders, measured once in initView.
	 */
	private long size;

	/**
	 * Created on the first confirmed clean and reused afterwards; the user can cancel it.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Created on the first update check and reused; it cannot be cancelled, so it stays until the
	 * UpdateManager calls CherckUpdataOk.
	 */
	private ProgressDialog mCheckDialog;
	private UpdateManager updateManager;
	private TextView cacheSize;// 缓存大小
	private TextView version;// 版本号

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. Any message it receives closes the cleaning dialog and shows the done
	 * toast. The only sender is the clean runnable, which sends what=1 after 500 ms.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.cancel();

			Toast.makeText(getApplicationContext(), "清理完成",
					Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}

	};
	private UpdateManager.ChooseListener cListener = new UpdateManager.ChooseListener() {

		@Override
		public void ChooseCallBack(int result) {
			// Only result 0 gives feedback here. The listener shows no toast for any other result.
			if (result == 0) {
				Toast.makeText(getApplicationContext(), "当前是最新版本",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void CherckUpdataOk() {
			mCheckDialog.cancel();
		}
	};

	private void initView() {
		header_back = (ImageView) findViewById(R.id.header_btn_one);
		header_back.setOnClickListener(this);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("我的个人中心");

		mLoginView = findViewById(R.id.login_view);
		mLoginView.setOnClickListener(this);
		loginStatusImg = (ImageView) findViewById(R.id.login_status_img);
		loginUserName = (TextView) findViewById(R.id.login_username);
		loginStatus = (TextView) findViewById(R.id.login_status);
		loginStatus.setOnClickListener(this);

		questionBack = findViewById(R.id.setting_questionback);
		questionBack.setOnClickListener(this);

		isAutoPlay = (Switch) findViewById(R.id.settig_auto_play);
		// Defaults to false when the key was never saved. The cast assumes the stored value is a
		// Boolean.
		boolean autoPlay = (Boolean) SharedPreferencesUtil.getData(
				getApplicationContext(), "is_auto_play", false);
		isAutoPlay.setChecked(autoPlay);
		isAutoPlay
				.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(Switch view,
							boolean isChecked) {
						// Writes under the same key read above, so the switch keeps its state the
						// next time the screen opens.
						if (isChecked) {
							SharedPreferencesUtil.saveData(
									getApplicationContext(), "is_auto_play",
									true);
						} else {
							SharedPreferencesUtil.saveData(
									getApplicationContext(), "is_auto_play",
									false);
						}
					}
				});
		isHardDecoding = (Switch) findViewById(R.id.settig_hard_decoding);
		boolean hardDecoding = (Boolean) SharedPreferencesUtil.getData(
				getApplicationContext(), "is_hard_decoding", false);
		isHardDecoding.setChecked(hardDecoding);
		isHardDecoding
				.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(Switch view,
							boolean isChecked) {
						if (isChecked) {
							SharedPreferencesUtil.saveData(
									getApplicationContext(),
									"is_hard_decoding", true);
						} else {
							SharedPreferencesUtil.saveData(
									getApplicationContext(),
									"is_hard_decoding", false);
						}
					}
				});

		// Adds the image loader's disk cache, APK_PATH and COLLEC, which are the same three
		// locations that startClean empties.
		size = FileUtil
				.getFolderSize(ImageLoader.getInstance().getDiskCache()
						.getDirectory())
				+ FileUtil.getFolderSize(new File(FileUtil.APK_PATH))
				+ FileUtil.getFolderSize(new File(FileUtil.COLLEC));
		cacheSize = (TextView) findViewById(R.id.cache_size);
		// Converts bytes to megabytes with at most two decimals and drops trailing zeros. For
		// example, 5,767,168 bytes gives 5,767,168 / 1024 / 1024 = 5.5, so the label reads "5.5M".
		cacheSize.setText(new DecimalFormat("###,###,###.##").format(size
				/ 1024f / 1024f)
				+ "M");

		cleanBt = findViewById(R.id.setting_clean);
		updataBt = findViewById(R.id.setting_updata);
		version = (TextView) findViewById(R.id.version);
		version.setText("V" + getVersionName());
		aboutBt = findViewById(R.id.setting_about);

		collectionBt = findViewById(R.id.setting_collection);
		historyBt = findViewById(R.id.setting_history);
		collectionBt.setOnClickListener(this);
		historyBt.setOnClickListener(this);

		cleanBt.setOnClickListener(this);
		updataBt.setOnClickListener(this);
		aboutBt.setOnClickListener(this);

		// Built last so startUpdate has a manager to call. The listener routes its results back
		// into this screen.
		updateManager = new UpdateManager(PersonalCenterActivity.this,
				cListener);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, so a login completed in the UserLogin screen appears
		// here at once.
		changeLoginView();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_one:
			finish();
			break;
		case R.id.header_btn_two:// 注销
			startCancelLogin();
			break;
		case R.id.login_view:// 登录
			startLogin();
			break;
		case R.id.login_status:// 登录或注销
			// The same view logs in when nobody is signed in and asks to log out otherwise.
			if (MyApplication.getInstance().getCurrentUser() == null) {
				startLogin();
			} else {
				startCancelLogin();
			}
			break;
		case R.id.setting_questionback:
			startQuestionBack();
			break;
		case R.id.setting_clean:
			startClean();
			break;
		case R.id.setting_updata:
			startUpdate();
			break;
		case R.id.setting_about:
			startAbout();
			break;
		case R.id.setting_collection:
			startCollection();
			break;
		case R.id.setting_history:
			startHistory();
			break;
		default:
			break;
		}

	}

	private void startQuestionBack() {// 问题反馈
		Intent it = new Intent(PersonalCenterActivity.this,
				QuestionBackActivity.class);
		startActivity(it);
	}

	private void startClean() {
		new AlertDialog.Builder(PersonalCenterActivity.this).setTitle("提示")
				.setMessage("是否清除缓存")
				.setPositiveButton("清除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 清除缓存
						if (mProgressDialog == null) {
							// Indeterminate and cancelable. Later confirms skip creation and only
							// call show() again on the same dialog.
							mProgressDialog = ProgressDialog.show(
									PersonalCenterActivity.this, null,
									"正在清理...", true, true);
						}
						mProgressDialog.show();

						// Posting lets the dialog appear before the deletions run on the main
						// thread. The delayed message then closes the dialog at least 500 ms after
						// cleaning.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								ImageLoader.getInstance().clearDiskCache();

								FileUtil.deleteFile(FileUtil.APK_PATH);
								FileUtil.deleteFile(FileUtil.COLLEC);
								// Set to a fixed label instead of measuring the folders again.
								cacheSize.setText("0.00M");
								mHandler.sendEmptyMessageDelayed(1, 500);
							}
						});
					}
				}).setNegativeButton("取消", null).show();

	}

	private void startAbout() {// 关于界面

		Intent it = new Intent(PersonalCenterActivity.this,
				VodAboutActivity.class);
		startActivity(it);
	}

	private void startUpdate() {// 升级检测
		if (mCheckDialog == null) {
			mCheckDialog = ProgressDialog.show(this, null, "正在检查...",
					true, false);
		}
		mCheckDialog.show();
		// The result arrives asynchronously through cListener, which closes mCheckDialog and
		// reports when the app is already up to date.
		updateManager.checkUpdateInfo();
	}

	/**
	 * If the package lookup fails, packageInfo stays null and the return line throws
	 * NullPointerException.
	 */
	private String getVersionName() {
		// The result is shown with a "V" prefix in the version label.
		PackageInfo packageInfo = null;
		PackageManager packageManager = getPackageManager();
		try {
			packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo.versionName;
	}

	private void startCancelLogin() {// 注销登录
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PersonalCenterActivity.this);
		builder.setTitle("确认");
		builder.setMessage("确认注销吗?");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Logging out forgets the saved login, clears the current user, tells the rest of
				// the app and then refreshes this screen's login view.
				dialog.dismiss();
				PreferencesHelper.getInstance().removeUser();
				MyApplication.getInstance().setCurrentUser(null);
				sendBroadcast(new Intent("com.smatrt.bengbu.bc.user_cancel"));
				Toast.makeText(getApplicationContext(), "用户注销",
						Toast.LENGTH_SHORT).show();
				changeLoginView();
			}
		});
		builder.setNegativeButton("否", null);
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * Chooses between the signed-in state (welcome text with the user's true name and a logout
	 * label) and the signed-out defaults. It runs from onResume and after logout.
	 */
	private void changeLoginView() {
		if (MyApplication.getInstance().getCurrentUser() != null) {
			loginStatusImg.setBackgroundResource(R.drawable.login_ok);
			loginUserName
					.setText("欢迎"
							+ MyApplication.getInstance().getCurrentUser()
									.getTruename());
			loginStatus.setText(R.string.user_login_cancel);
		} else {
			loginStatusImg.setBackgroundResource(R.drawable.no_login);
			loginUserName.setText(R.string.user_login_name);
			loginStatus.setText(R.string.user_login_status);
		}
	}

	private void startCollection() {
		Intent it = new Intent(PersonalCenterActivity.this,
				VodCollectionActivity.class);
		startActivity(it);
	}

	private void startHistory() {
		Intent it = new Intent(PersonalCenterActivity.this,
				HistoryActivity.class);
		startActivity(it);
	}

	private void startLogin() {

		// Prevents a second login screen from opening while a user is already signed in.
		if (MyApplication.getInstance().getCurrentUser() == null) {
			UserLogin();
		} else {
			Toast.makeText(getApplicationContext(), "已经登录", Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void UserLogin() {
		if (MyApplication.getInstance().getCurrentUser() == null) {
			try {
				Intent loginIntent = new Intent(PersonalCenterActivity.this,
						UserLogin.class);
				// The login screen receives the boolean extra SENDBOOLEAN set to true.
				loginIntent.putExtra("SENDBOOLEAN", true);
				startActivity(loginIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
