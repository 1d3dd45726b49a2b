/*
 * Shows a web page inside a WebView, opened through a login URL built from the current user, with
 * a progress dialog, a load timeout and support for the page's file-upload requests. load builds
 * the URL, records the user id, shows the dialog and posts VOD_INIT after 500 ms; the handler then
 * loads the URL and shows the WebView. Each page start posts VOD_TIME_OK after TIME_OUT, page
 * finish removes it, and if it fires with progress under 10 the error callback hides the WebView.
 * File requests open a gallery-or-camera dialog whose result returns through onActivityResult to
 * the stored callback.
 */
package com.smart.nettv.vod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.smart.app.MyApplication;
import com.smart.bengbu.MainTVActivity;
import com.smart.bengbu.R;
import com.smart.nettv.fragment.MsgWhat;
import com.smart.tools.HLog;
import com.telrofen.fragment.SmartFragment;

import java.util.Date;
import java.util.Timer;

public class VodShowWapFragMent extends SmartFragment {
	/**
	 * Non-null while the page waits for a chosen file; further chooser requests are ignored until
	 * it is answered and cleared.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Content URI inserted for the camera to write into, kept because the camera result carries no
	 * data URI.
	 */
	private Uri imagePath;
	/**
	 * True from load until VOD_INIT runs; while true the progress dialog is not hidden.
	 */
	private boolean isEmpty;
	/**
	 * Tells the dismiss listener whether an item was picked or the dialog was simply closed.
	 */
	private boolean isChoose;
	private Timer mTimer;
	private String url = "";
	private WebViewClient webViewClient; 
	private WebView webView ;
	private int uid = -1;//登录用户ID
	/**
	 * Milliseconds, so the timeout check runs 25 seconds after a page starts.
	 */
	private int TIME_OUT = 25000;
	 @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
					try  {
						if (msg.what == MsgWhat.VOD_INIT){
							webView.loadUrl(url);
							webView.setVisibility(View.VISIBLE);
							isEmpty = false;
						   
						}else if (msg.what == MsgWhat.VOD_TIME_OK){
							if (webView.getProgress() < 10){
								// Code -6 takes the error callback's timeout branch, which shows
								// the timeout toast and hides the WebView.
								webViewClient.onReceivedError(webView, -6,"Time out",url);
								webView.stopLoading();
							}
						}
					} catch (Exception e) {
						HLog.e(MyApplication.getInstance().getTag(),e.getMessage());
					}
				}
		};
	public VodShowWapFragMent() {
	}
	public void SetInitPara(String url,boolean rebuild) {
		// Reloads only when the URL changed while isInit is false and isCreate is true, or when
		// rebuild is set; otherwise the URL is just stored. load then replaces url with the login
		// URL.
		if ((!this.url.equals(url) && !isInit && isCreate) || rebuild){
			this.url = url;
			webView.clearHistory();
			load();  
		} else {
			this.url = url;
		}
	} 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout is inflated once and reused, so the WebView and its history survive view
		// re-creation.
		if(mRootView == null){
			mRootView = inflater.inflate(R.layout.activity_showrap, null);
			initWebView();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) mRootView.findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open in this same WebView instead of an outside browser.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (errorCode == -6){
					Toast.makeText(getActivity(), "加载超时",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "加载失败",Toast.LENGTH_SHORT).show();
				}
				webView.setVisibility(View.GONE);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every page start posts another timeout message; onPageFinished removes all
				// pending ones.
				mHandler.sendEmptyMessageDelayed(MsgWhat.VOD_TIME_OK, TIME_OUT);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				mHandler.removeMessages(MsgWhat.VOD_TIME_OK);
				super.onPageFinished(view, url);
			}

		};
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The dialog is hidden once progress reaches 80 and VOD_INIT has run.
				if (newProgress >= 80 && !isEmpty){
					((MainTVActivity) getActivity()).CancleProgressDialog();
				}
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				// Both shorter and longer overloads forward to the two-argument version, dropping
				// the capture argument.
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

			// Only one chooser request is handled at a time
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				if (null == mUploadMessage) {
					mUploadMessage = uploadMsg;
					showDialog();
				}
			}

		});
		webView.setWebViewClient(webViewClient);
	}
	
	
	private void showDialog() {
		isChoose = false;
		final CharSequence[] items = { "图库", "相机" };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("请选择");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int item) {
				isChoose = true;
				dialog.dismiss();
				Intent intent;
				if (item == 0) {
					intent = createGalleryIntent();
				} else {
					intent = createCameraIntent();
				}
				// Request code 101 is the only one onActivityResult accepts.
				startActivityForResult(intent, 101);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (!isChoose) { // 未选择就关闭：回复空值，网页才能再次选择文件
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private Intent createCameraIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The date string is used as the image title; the insert reserves the row the camera
		// output goes into.
		String filename = new Date().toString();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		imagePath = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
		return cameraIntent;
	}

	private Intent createGalleryIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		return intent;
	}
	
	
	
	private void releaseTimer(){
		 if (mTimer != null){
			 mTimer.cancel();
			 mTimer.purge();
		 } 
	}
	
	private void load(){
		url = "http://web.example/bbs/hdb/discuz_login_api.php?action=login&username="+Uri.encode(MyApplication.getInstance().getCurrentUser().getTruename())+"&password="+ Uri.encode(MyApplication.getInstance().getCurrentUser().getPassword());
		uid = MyApplication.getInstance().getCurrentUser().getUid();
		webView.clearHistory();
		isEmpty = true;
		((MainTVActivity) getActivity()).ShowProgressDialog();
		mHandler.sendEmptyMessageDelayed(MsgWhat.VOD_INIT, 500);
	}
	
	public void _load() {
		// Reloads only if a URL was set and the current user's id differs from the one last
		// loaded; after _reset sets -1, a later call reloads for any user whose id is not -1.
		if (!url.equals("") && uid != MyApplication.getInstance().getCurrentUser().getUid()){
			load();
		}
	}
	public void _reset() {
		uid = -1;
	}
	
	
	public void onPause(){
		// Passing true clears disk-cached files as well as memory.
		webView.clearCache(true);
		super.onPause();
	}
	
	
	@Override
	protected void startGetData() {
		load();
	}
	/**
	 * Returns true when the WebView consumed the back step, false when it had no history.
	 */
	public boolean backUrl() { 
		boolean ret = false;
		if (webView.canGoBack()) {
			webView.goBack();
			ret = true;
		}
		return ret;
	}
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		if (requestCode != 101 || mUploadMessage == null) {
			return;
		}
		Uri result = null;
		if (intent != null && resultCode == Activity.RESULT_OK) {
			// A gallery pick returns its URI in the intent data; the camera returns none.
			result = intent.getData();
		}
		if (result == null && imagePath != null) {
			if (resultCode == Activity.RESULT_OK) {
				result = imagePath;
			} else { // 取消拍照：删除预先插入的空图片记录
				getActivity().getContentResolver().delete(imagePath, null, null);
			}
			imagePath = null; // 因为选择图片页面不会返回拍照的路径，所以这里需要私有个全局变量来接收，记得置空。

		}
		// The callback is answered exactly once and cleared so the page can ask for a file again.
		mUploadMessage.onReceiveValue(result);
		mUploadMessage = null;
	}
}
