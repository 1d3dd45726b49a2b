/*
 * Plays a news item's video above its web article, with collect, share, text-size and comment
 * actions. onCreate builds the share and page addresses from the passed News, sets up the views,
 * WebView and player, then requests the video record and the comment count over OkHttp with TAG as
 * the cancel tag. When the video record arrives, getDataOk copies its fields into the News, fills
 * the header, sets up the player and loads the article. isOk stays false until then, so onClick
 * ignores every button except back. Page and camera file choosing run through a picker dialog and
 * onActivityResult, which hands the result to one pending WebView callback.
 */
package com.smart.player;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smart.app.MyApplication;
import com.smart.bengbu.R;
import com.smart.cvms.OkHttpClientManager;
import com.smart.cvms.OkHttpClientManager.Param;
import com.smart.cvms.OkHttpClientManager.ResultCallback;
import com.smart.cvms.SmartContent;
import com.smart.entity.CollectionNews;
import com.smart.entity.News;
import com.smart.entity.Result_data;
import com.smart.entity.Results;
import com.smart.entity.UploadResult;
import com.smart.entity.Vod;
import com.smart.material.widget.Slider;
import com.smart.nettv.vod.VodCommentActivity;
import com.smart.tools.DateUtil;
import com.smart.tools.DeviceUtils;
import com.smart.tools.FileUtil;
import com.smart.tools.SharedPreferencesUtil;
import com.smart.tools.StringUtils;
import com.smart.tools.ToastHelper;
import com.squareup.okhttp.Request;
import com.talsano.share.ShareTools;

import io.vov.vitamio.LibsChecker;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Date;

@SuppressWarnings("unchecked")
public class NewsPlayer extends FragmentActivity implements OnClickListener {

	private static final String TAG = NewsPlayer.class.toString();
	private MyPlayer player;
	private boolean isActivity;
	private View header, mView, colectionBtn;
	private TextView mTxtPosttime, content_hits, mClickComment, mTxtVideoTile,
			mCommentCount;
	private News object;
	private boolean isCollected = false;
	private String collecFilePath;
	private String colleFileName, mType;
	private WebView mWebView;
	private int nTempHeight;
	private String wapurl, wapShareUrl;
	private WebSettings ws;
	private boolean isAutoPlay;
	private BatteryReceiver mBatteryReceiver;
	private Slider mSlider;
	private PopupWindow typefacePop;
	private boolean isPause = false;
	private ShareTools mShareTools;
	private PopupWindow morePop;
	private boolean isMorePopShowing = false;
	private LinearLayout newsplayer_bottom_layout;
	private ImageView newsplayer_textsize, newsplayer_collection, newsplayer_ding, newsplayer_share, newsplayer_click;
	/**
	 * Set only by getDataOk; until then object holds just what the Intent carried, so every action
	 * that reads the fetched fields is blocked in onClick.
	 */
	private boolean isOk = false;
	/**
	 * Cleared by onReceivedError so that leaving fullscreen does not show an article page that
	 * failed to load.
	 */
	private boolean isWebViewSuccess = true;
	/**
	 * Created on the UI thread, so work posted to it from the JavaScript bridge runs on the main
	 * thread.
	 */
	private Handler mainHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated apart from the view given to setContentView; it is used only as the anchor
		// passed to showAtLocation for the comment popup.
		parentView = this.getLayoutInflater().inflate(R.layout.activity_newplayer, null);
		setContentView(R.layout.activity_newplayer);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// When the Vitamio check fails, onCreate stops here and none of the views, player or
		// requests below are set up.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		Bundle bundle = getIntent().getExtras();
		isActivity = bundle.getBoolean("send_boolean", false);
		object = (News) bundle.getSerializable("send_object");
		wapurl = "http://www.tvportal.example/wap/showcontent.php?aid=" + object.getId();
		// An ifvote of 1 or 2 picks the first share page and any other value the second;
		// "?aid=<id>&flag=1" is then appended, so id 42 ends in "?aid=42&flag=1".
		wapShareUrl = (object.getIfvote() == 1 || object.getIfvote() == 2) ? "http://www.tvportal.example/wap/showplayatc.php"
				: "http://www.tvportal.example/wap/showplay.php";
		wapShareUrl += "?" + "aid" + "="
				+ object.getId() + "&flag=1";
		// initView must come before initPlayer, because the player attaches to vp_container, and
		// both must come before any response reaches getDataOk and initData, which use them.
		initView();
		initPlayer();
		getVideoUrl();
		Initpop();
		this.getCommentAndClickCount();
	}

	private void initType() {
		mType = "type_news";
	}

	/**
	 * Runs only from getDataOk, after initType has set mType and after the News has been refreshed
	 * from the server record.
	 */
	private void initData() {
		colectionBtn = findViewById(R.id.newsplayer_collection);
		isAutoPlay = (Boolean) SharedPreferencesUtil.getData(getApplicationContext(), "is_auto_play",false);
		// With autoplay off, the first picture is shown as a mask over the player; getDataOk
		// guarantees the list has one entry.
		if (!isAutoPlay) player.setMaskBg(object.getPic().get(0));
		mBatteryReceiver = new BatteryReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// The receiver is created and registered only here, so it stays null when no video record
		// ever arrives, which exit checks before unregistering.
		registerReceiver(mBatteryReceiver, filter);
		player.setLiveName(object.getTitle());
		// The collection file name is the type prefix plus the id, so news 42 is stored as
		// "type_news42"; its presence alone marks the item as collected.
		colleFileName = (mType + object.getId());
		collecFilePath = SmartContent.COLLEC_NEWS_PATH;
		isCollected = FileUtil.fileIsExists(collecFilePath, colleFileName);
		if (isCollected) {
			colectionBtn.setSelected(true);
		} else {
			colectionBtn.setSelected(false);
		}
		// posttime is in seconds; casting to long before multiplying by 1000 keeps the millisecond
		// value from overflowing int.
		mTxtPosttime.setText("发布时间:" + DateUtil.getDatenull((long) object.getPosttime() * 1000));
		content_hits.setText(object.getHits() + "次浏览");
		mTxtVideoTile.setText(object.getTitle());
	}

	/**
	 * Releases any earlier player before creating a new one and attaching it to the video
	 * container with this activity.
	 */
	private void initPlayer() {
		if (player != null) {
			player.release();
		}
		player = null;
		player = new MyPlayer(this);
		player.IsLive(false);
		player.attach(findViewById(R.id.vp_container), this);

	}

	private void initView() {
		mShareTools = new ShareTools(this);
		newsplayer_bottom_layout = (LinearLayout) findViewById(R.id.newsplayer_bottom_layout);
		newsplayer_share = (ImageView) findViewById(R.id.newsplayer_share);
		newsplayer_ding = (ImageView) findViewById(R.id.newsplayer_ding);
		newsplayer_collection = (ImageView) findViewById(R.id.newsplayer_collection);
		newsplayer_click = (ImageView) findViewById(R.id.newsplayer_click);
		newsplayer_textsize = (ImageView) findViewById(R.id.newsplayer_textsize);
		content_hits = (TextView) findViewById(R.id.content_hits);

		newsplayer_share.setOnClickListener(this);
		newsplayer_ding.setOnClickListener(this);
		newsplayer_collection.setOnClickListener(this);
		newsplayer_click.setOnClickListener(this);
		newsplayer_textsize.setOnClickListener(this);

		mClickComment = (TextView) findViewById(R.id.newplayer_click_count);
		mScrollView = (ScrollView) findViewById(R.id.newplayer_scrollview);
		findViewById(R.id.header_btn_one).setOnClickListener(this);
		header = findViewById(R.id.newsplayer_title_layout);
		((TextView) findViewById(R.id.header_title)).setText("");
		mView = findViewById(R.id.vp_container);
		mTxtPosttime = (TextView) findViewById(R.id.content_posttime);
		mTxtVideoTile = (TextView) findViewById(R.id.content_title);

		mWebView = (WebView) findViewById(R.id.newsplayer_webview);
		mWebView.addJavascriptInterface(new JSInterface(), "imagelistner");
		ws = mWebView.getSettings();
		// shouldOverrideUrlLoading reloads every link in this WebView itself and returns true, so
		// navigation never opens another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				CancleProgressDialog();
				// The image click script is injected after each page finishes, since the img
				// elements exist only once the document has loaded.
				addImageClickListner();
				super.onPageFinished(view, url);
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the page is hidden and the flag recorded so OnFullScreen keeps
				// it hidden.
				mWebView.setVisibility(View.INVISIBLE);
				isWebViewSuccess = false;
			}
		});

		ws = mWebView.getSettings();
		ws.setBuiltInZoomControls(false);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		ws.setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			// 旧版 WebView 的文件选择入口
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				// Only the first callback is kept while one is pending; later requests are dropped
				// until cancelUpload or onActivityResult sets the field back to null.
				if (mUploadMessage == null) {
					mUploadMessage = uploadMsg;
					showDialog();
				}

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

			// openFileChooser for Android 5.0+
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Returning true tells the WebView this activity will answer filePathCallback,
				// which it later does through onActivityResult or cancelUpload.
				if (mUploadMessage_ == null) {
					mUploadMessage_ = filePathCallback;
					showDialog();
				}
				return true;
			}
		});
		// The video box is 16:9 of the screen width less the 8-pixel margin on each side; a
		// 1080-pixel screen gives (1080 - 16) * 9 / 16 = 598.
		nTempHeight = (DeviceUtils.getScreenWidth(getApplicationContext()) - 16) * 9 / 16;
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, nTempHeight);
		mParams.setMargins(8, 8, 8, 0);
		mView.setLayoutParams(mParams);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The saved size step defaults to 3, which setTextSize maps to NORMAL.
		int textSize = (int) SharedPreferencesUtil.getData(this, "ZiTi", 3);
		setTextSize(textSize);
		initTypefaceDialog(textSize);
	}

	/**
	 * Maps slider steps 1 to 5 onto the WebView text sizes from smallest to largest; any other
	 * value leaves the current size unchanged.
	 */
	private void setTextSize(int data) {
		switch (data) {
		case 1:
			ws.setTextSize(TextSize.SMALLEST);
			break;
		case 2:
			ws.setTextSize(TextSize.SMALLER);
			break;
		case 3:
			ws.setTextSize(TextSize.NORMAL);
			break;
		case 4:
			ws.setTextSize(TextSize.LARGER);
			break;
		case 5:
			ws.setTextSize(TextSize.LARGEST);
			break;
		default:
			break;
		}
	}

	private void initTypefaceDialog(int textSize) {
		View view = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.typeface_layout, null);
		mSlider = (Slider) view.findViewById(R.id.typeface_slide);

		mSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
			@Override
			public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue,
					int newValue) {
				// Only changes made by the user are saved under "ZiTi" and applied, so the
				// setValue call below does not write the preference back.
				if (fromUser) {
					SharedPreferencesUtil.saveData(NewsPlayer.this,
							"ZiTi", newValue);
					setTextSize(newValue);
				}
			}
		});
		mSlider.setValue(textSize, false);
		// The text-size popup spans the full width and is 50dp tall; focusable and
		// outside-touchable let a tap elsewhere close it.
		typefacePop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				DeviceUtils.dip2px(getApplicationContext(), 50));
		typefacePop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.gray_border_bg));
		typefacePop.setAnimationStyle(R.style.TypefacePopupWindowStyle);
		typefacePop.setFocusable(true);
		typefacePop.setOutsideTouchable(true);
	}

	private void startShare() {
		// The share uses the title, the share page built in onCreate and the first picture as
		// refreshed by getDataOk.
		mShareTools.initShare(object.getTitle(), wapShareUrl, object.getPic().get(0));
		mShareTools.openShare(this);
	}

	private void startCollect() {
		// Items with ifvote 1 cannot be collected or uncollected; the tap does nothing for them.
		if(object.getIfvote() != 1){
			if (isCollected) {
				isCollected = false;
				// Uncollecting deletes the file at once on the UI thread, using the same directory
				// and name that initData checked.
				FileUtil.removeFile(collecFilePath + File.separator
						+ colleFileName);
				Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
				colectionBtn.setSelected(false);
			} else {
				// The flag and button are updated at once while the JSON file is written on a
				// background thread, so the toast can appear before the write finishes.
				isCollected = true;
				colectionBtn.setSelected(true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						CollectionNews<News> col = new CollectionNews<News>();
						// The TypeToken keeps the generic News type so Gson serializes the wrapped
						// object with its own fields.
						Type type = new TypeToken<CollectionNews<News>>() {
						}.getType();
						col.setT(object);
						col.setCollection_time(DateUtil.getDate(new Date()));
						FileUtil.saveFile(collecFilePath, colleFileName,
								new Gson().toJson(col, type));
					}
				}).start();
				Toast.makeText(getApplicationContext(), "收藏成功",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	

	private void startSetting() {
		typefacePop.showAtLocation((View) findViewById(R.id.newsplayer_main),
				Gravity.BOTTOM, 0, 0);
	}

	private void startCommont() {
		// The comment screen gets the item id as "aid".
		final Intent intent = new Intent(this, VodCommentActivity.class);
		intent.putExtra("aid", object.getId());
		startActivity(intent);
	}
	private void getVideoUrl() {
		final String url = "http://www.tvportal.example/do/firststage_myapi/vodhow.php?id="
				+ object.getId()  + (isActivity ? "&type=1" : "");
		OkHttpClientManager.getAsyn(url, new ResultCallback<Results<Vod>>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastHelper.showToastShort(R.string.netword_error);
				
			}

			@Override
			public void onResponse(Results<Vod> response) {
				// A null response is ignored silently; status 1 uses the first record of the list,
				// and any other status shows the server message.
				if (response != null) {
					if (response.getStatus() == 1) {
						getDataOk(response.getList().get(0));
					} else {
						ToastHelper.showToastShort("获取数据失败:" + response.getMsg());
					}
				}
			}
		}, TAG);
	}

	private void getDataOk(Vod vod) {
		// Setting isOk first enables the bottom buttons for the rest of the activity's life.
		isOk = true;
		// A missing picture URL becomes a single empty string, so later get(0) calls on the
		// picture list find one entry.
		object.setPic(Arrays.asList((vod.getPicurl() == null) ? "" : vod.getPicurl()));
		object.setPosttime(vod.getPosttime());
		object.setTitle(vod.getTitle());
		object.setCopyfrom(vod.getCopyfrom() + "");
		object.setHits(vod.getHits());
		initType();
		initData();

		// The player is set up only when the record has a non-empty stream address; record type 1
		// switches it to live mode.
		if (vod.getIos() != null && !StringUtils.isEmpty(vod.getIos())) {
			mView.setVisibility(View.VISIBLE);
			if (vod.getType() == 1)
				player.IsLive(true);
			// With autoplay on playback starts at once; otherwise the path is only stored behind
			// the mask picture until the user starts it.
			if (isAutoPlay) {
				player.setVideoPath(vod.getIos());
			} else {
				player.setMaskBg(object.getPic().get(0));
				player.setPlayPath(vod.getIos());
			}
		}
		// The article page loads whether or not a video address was present.
		mWebView.loadUrl(wapurl);
	}

	public void ShowProgressDialog() {
	}

	public void CancleProgressDialog() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		exit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isPause is set only when this activity paused a playing video, so onResume never starts
		// a video the user had paused.
		if (player.isPlaying()) {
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
	public void onClick(View v) {
		// The back button works at once; every other button waits for isOk, set when the video
		// record arrives.
		if (v.getId() == R.id.header_btn_one) {
			onBackPressed();
		} else if (isOk) {
			switch (v.getId()) {
			case R.id.newsplayer_textsize:
				startSetting();
				break;
			case R.id.newsplayer_collection:
				startCollect();
				break;
			case R.id.newsplayer_ding:
				startCommont();		
				break;
			case R.id.newsplayer_click:
				baoliao_popup.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.newsplayer_share:
				startShare();
				break;
			// The send button lives in the comment popup; Initpop registers this activity as its
			// click listener.
			case R.id.upload_newsplayer:
				startupload();
				break;
			default:
				break;
			}
		}
	}
	private void startupload() {
		// Sending needs a logged-in user, at least two characters, and no send already in
		// progress; each failed check shows its own toast.
		if (MyApplication.getInstance().getCurrentUser() != null) {
			String content = commentEdit_pop.getText().toString();
			if (!TextUtils.isEmpty(content) && content.length() >= 2 && isSendCommenting == false) {
				// Set before the request and cleared in sendComment's onAfter, so a second tap
				// while a comment is in flight is refused.
				isSendCommenting = true;
				sendComment(content);
			} else {
				if (isSendCommenting) {
					ToastHelper.showToastShort("正在发送中...");
				} else {
					ToastHelper.showToastShort("评论字数不能小于两个字");
				}
			}
		} else {
			ToastHelper.showToastShort("请登录");
		}
	}

	private ScrollView mScrollView;

	// 点击次数和评论次数
	private void getCommentAndClickCount() {
		// isSendData stops overlapping requests; onAfter clears it when the request ends.
		if (isSendData)
			return;
		isSendData = true;
		OkHttpClientManager.getAsyn("http://www.tvportal.example/do/firststage_myapi/commentnumber.php?id=" + object.getId(),
				new ResultCallback<Result_data>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(Result_data response) {
						if (response != null && response.getStatus() == 1) {
							if (response.getStatus() == 0) {
							} else {
								// The comment count from the response is shown in the comment
								// badge.
								setCount(mClickComment, response.getData().getComments());
							}
						}
					}

					@Override
					public void onAfter() {
						isSendData = false;
					}

				}, TAG);
	}

	// 设置点击次数和评论次数
	private void setCount(TextView v, int count) {
		// A zero count hides the badge, though the text is still set to "0".
		if (v != null) {
			if (count == 0) {
				v.setVisibility(View.GONE);
			} else {
				v.setVisibility(View.VISIBLE);
			}
			v.setText(String.valueOf(count));
		}
	}

	private boolean isSendData = false;

	@Override
	public void onBackPressed() {
		// While fullscreen, back first returns to the portrait layout; only a second press
		// finishes the activity.
		if (player.isFullScreen()) {
			player.ExitFullScreen();
		} else {
			finish();
		}
	}
	
	private void exit() {
		// Cancelling by TAG drops pending requests so their callbacks do not touch views of a
		// destroyed activity.
		OkHttpClientManager.cancelTag(TAG);
		if (mBatteryReceiver != null) {
			// Any exception from unregistering is swallowed so the player is still released below.
			try {
				unregisterReceiver(mBatteryReceiver);
			} catch (Exception e) {

			}
		}
		if (player != null)
			player.release();
	}

	private class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				int mLevel = 0;
				// The level is scaled to a percentage and capped at 100; 45 of a scale of 50 gives
				// 90, and a scale of 0 leaves it at 0.
				if (scale > 0)
					mLevel = (level * 100) / scale;
				if (mLevel > 100)
					mLevel = 100;
				if (player != null)
					player.setBatteryLevel(mLevel);
				// Charging turns the indicator on, discharging and not-charging turn it off; full
				// or unknown leave it as it was.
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
				}
			}
		}
	}

	/**
	 * The script gives each img its index as its title and an onclick that passes all image
	 * sources and that index to openImage; "imagelistner" must match the name used in
	 * addJavascriptInterface.
	 */
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
		mWebView.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\"); "
				+ "var imgUrls = new Array(objs.length);" + "for(var i=0;i<objs.length;i++)  " + "{"
				+ "imgUrls[i]=objs[i].src;" + "objs[i].title=i;    " + "objs[i].onclick=function(position)     "
				+ "  {          " + "window.imagelistner.openImage(imgUrls, parseInt(this.title));      }  }" + "})()");
	}

	/**
	 * Bridge methods are called off the UI thread, so openImage posts to mainHandler before
	 * touching the UI.
	 */
	public class JSInterface {
		@JavascriptInterface
		public void openImage(final String[] srcs, final int position) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					showImage(srcs, position);
				}
			});
		}
	}

	public void showImage(String[] srcs, int position) {
	}

	private class MyPlayer extends SmartMediaPlayer {

		public MyPlayer(Context context) {
			super(context);
		}

		/**
		 * Toggles the layout: when fullscreen and unlocked it restores the portrait layout with
		 * header, page and bottom bar; otherwise it hides them and fills the screen in landscape.
		 */
		@Override
		public void OnFullScreen(View view) {
			try {
				if (player.isFullScreen() && !player.isLock()) {
					if (header.getVisibility() == View.GONE)
						header.setVisibility(View.VISIBLE);
					if(isWebViewSuccess) mWebView.setVisibility(View.VISIBLE);
					findViewById(R.id.newsplayer_content_header)
							.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, nTempHeight);
					mParams.setMargins(8, 8, 8, 0);
					view.setLayoutParams(mParams);
					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					newsplayer_bottom_layout.setVisibility(View.VISIBLE);

				} else {
					// While locked the method returns here, so the super call below is skipped and
					// the mode stays as it is.
					if (player.isLock())
						return;
					if (header.getVisibility() == View.VISIBLE)
						header.setVisibility(View.GONE);
					mWebView.setVisibility(View.GONE);
					newsplayer_bottom_layout.setVisibility(View.GONE);
					findViewById(R.id.newsplayer_content_header)
							.setVisibility(View.GONE);
					// Width and height take the portrait screen height and width because the
					// orientation turns to landscape just after.
					RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
							DeviceUtils
									.getScreenHeight(getApplicationContext()),
							DeviceUtils.getScreenWidth(getApplicationContext()));
					view.setLayoutParams(mParams);
					getWindow()
							.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}
			super.OnFullScreen(view);
		}
	}

	private ValueCallback<Uri> mUploadMessage;
	// for Android5.0+ openFileChooser
	private ValueCallback<Uri[]> mUploadMessage_;
	/**
	 * Request code shared by both picker intents so onActivityResult can tell chooser results from
	 * others.
	 */
	public final static int FILECHOOSER_RESULTCODE = 101;
	/**
	 * Holds the MediaStore entry the camera writes to; it is read once and cleared in
	 * onActivityResult.
	 */
	private Uri imagePath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE && resultCode == RESULT_OK) {
			// A result with no pending callback is dropped.
			if (mUploadMessage == null && mUploadMessage_ == null) {
				return;
			}
			Uri result = null;
			if (intent != null && resultCode == RESULT_OK)
				result = intent.getData();

			// The camera writes to EXTRA_OUTPUT and may return no data, so the stored imagePath
			// stands in as the result.
			if (result == null && imagePath != null) {
				result = imagePath;
				imagePath = null;
			}

			// For Android 4.4
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && result.getScheme().equals("content")) {
				String path = getRealPathFromURI(result);
				result = Uri.parse("file://" + path);
			}
			// after Lollipop
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mUploadMessage_.onReceiveValue(new Uri[] { result });
				mUploadMessage_ = null;
			} else {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		} else if (requestCode != 10103 && requestCode != 10104 && requestCode != 765) {
			cancelUpload();
		}
	}

	private PopupWindow pop = null;
	private boolean isSoftKeybordShow = false;// 软键盘是否显示
	private EditText commentEdit_pop;
	private TextView upload;
	private LinearLayout baoliao_popup;
	private View parentView;
	private boolean isLastShow = false;
	private int softKeybordHieght = 0;

	private void Initpop() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.newsplayer_pop, null);
		baoliao_popup = (LinearLayout) view.findViewById(R.id.ll_newsplayer_pop);
		// The comment popup is full width; the empty BitmapDrawable background lets outside
		// touches and back dismiss it.
		pop.setWidth(LayoutParams.FILL_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent_newsplayer);
		// A tap on the popup's outer area closes it and stops its slide-in animation.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				baoliao_popup.clearAnimation();
			}
		});
		upload = (TextView) view.findViewById(R.id.upload_newsplayer);
		upload.setOnClickListener(this);
		commentEdit_pop = (EditText) view.findViewById(R.id.input_newsplayer);

		final View decorView = getWindow().getDecorView();
		decorView.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						// 获取当前界面可视部分
						decorView.getWindowVisibleDisplayFrame(rect);
						// 可视部分的高度
						int displayHight = rect.bottom - rect.top;
						// 获取屏幕的高度
						int hight = decorView.getHeight();
						// 判断软键盘是否弹出
						boolean visible = (double) displayHight / hight < 0.8;
						// The keyboard counts as shown when the visible frame is under 80% of the
						// decor height, e.g. 1200 of 1920 gives 0.625; the handler runs only when
						// that state changes.
						if (visible != isLastShow) {
							softKeybordHieght = displayHight;
							onSoftKeyBoardVisible(visible);
						}
						isLastShow = visible;

					}
				});
	}

	private void onSoftKeyBoardVisible(boolean visible) {
		isSoftKeybordShow = visible;
		// When the keyboard hides with the popup open, the popup is dismissed and shown again at
		// the bottom with its animation so it sits back at the bottom edge.
		if (!isSoftKeybordShow && pop.isShowing()) {
			pop.dismiss();
			baoliao_popup.clearAnimation();
			baoliao_popup.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.activity_translate_in));
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		}
	}


	private void sendComment(String content) {
		// The request posts the user id, the item id and the text; getCurrentUser was checked
		// non-null in startupload.
		OkHttpClientManager.Param[] params = {
				// 参数
				new Param("uid", MyApplication.getInstance()
						.getCurrentUser().getUid() + ""),
				new Param("id", object.getId() + ""),
				new Param("content", content) };
		OkHttpClientManager.postAsyn("http://www.tvportal.example/do/firststage_myapi/conmment.php", params,
				new ResultCallback<UploadResult>() {

					@Override
					public void onError(Request request, Exception e) {
						ToastHelper.showToastShort(R.string.comment_exception);
					}

					@Override
					public void onResponse(UploadResult response) {
						// On success the input is emptied and the keyboard hidden; on failure the
						// server's message is shown if present, else a generic one.
						if (response != null && response.isOK()) {
							ToastHelper.showToastShort(R.string.comment_ok);
							commentEdit_pop.setText("");
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(NewsPlayer.INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);

						} else {
							if(response!=null&&!StringUtils.isEmpty(response.getErrMessage())){
								ToastHelper.showToastLong(response.getErrMessage());
							}else{
								ToastHelper.showToastLong(R.string.comment_error);
							}
						}
					}

					@Override
					public void onAfter() {
						// Cleared whether the send succeeded or failed, so the user can send
						// again.
						isSendCommenting = false;
						super.onAfter();
					}

				}, TAG);

	}
	private boolean isSendCommenting = false;
	private final static int GALLERY_REQUEST_CODE = 0; // 相册选图标记
	private final static int CAMERA_REQUEST_CODE = 1;
	private String getRealPathFromURI(Uri contentUri) {
		String res = null;
		// Reads the data column of the first row for the URI and returns it as a file system path.
		Cursor cursor = this.managedQuery(contentUri, null, null, null, null);
		cursor.moveToFirst();
		int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		res = cursor.getString(column_index);
		return res;
	}

	/**
	 * Set when a dialog item is picked, so the dismiss listener can tell a choice from a
	 * dismissal.
	 */
	private boolean isChoose = false;

	/**
	 * Answers whichever callback matches the SDK with null and clears it, so the WebView stops
	 * waiting and a later chooser request is stored again.
	 */
	private void cancelUpload() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mUploadMessage_.onReceiveValue(null);
			mUploadMessage_ = null;
		} else {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}

	private void showDialog() {
		isChoose = false;
		final CharSequence[] items = { "图库", "相机", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// isChoose is set before dismiss because dismiss runs the dismiss listener, which
				// cancels only when no item was picked.
				isChoose = true;
				dialog.dismiss();
				Intent intent;
				// Item 0 opens the image picker, item 1 the camera, and item 2 cancels the pending
				// callback.
				if (item == GALLERY_REQUEST_CODE) {
					intent = createCamcorderIntent();
				} else if (item == CAMERA_REQUEST_CODE) {
					intent = createCameraIntent();
				} else {
					cancelUpload();
					return;
				}
				startActivityForResult(intent, FILECHOOSER_RESULTCODE);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Closing the dialog by touching outside or pressing back, without picking an
				// item, cancels the upload.
				if (!isChoose) {
					cancelUpload();
				}
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private Intent createCamcorderIntent() {
		Intent i;
		// On 4.4 an ACTION_PICK intent is used; other releases use an openable GET_CONTENT intent;
		// both ask for images from external storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			i = new Intent(Intent.ACTION_PICK);
		} else {
			i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
		}
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return i;
	}

	private Intent createCameraIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String filename = new Date().toString();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		// An empty MediaStore row titled with the current date string is created first, and the
		// camera is told to write the photo into it.
		imagePath = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
		return cameraIntent;
	}
}
