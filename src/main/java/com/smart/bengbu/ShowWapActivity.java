/*
 * Shows a web page named by the intent extras in a WebView, with a header back button and a share
 * button, and supplies an image source for HTML file inputs. onCreate reads the URL and titles,
 * then initView sets up the WebView clients and settings and calls load. When a page asks for a
 * file, the chrome client stores the pending callback and showDialog offers gallery, camera or
 * cancel. The chosen intent starts with FILECHOOSER_RESULTCODE, and onActivityResult delivers the
 * resulting Uri to the pending callback, or cancelUpload sends null. mUploadMessage serves levels
 * below Lollipop and mFilePathCallback Lollipop and later; each is cleared after delivery so a
 * later request can open the dialog again.
 */
package com.smart.bengbu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smart.tools.StringUtils;
import com.talsano.share.ShareTools;

import java.util.Date;

/**
 * 显示URL
 * 
 *
 */
@SuppressLint("NewApi")
public class ShowWapActivity extends BaseActivity {

	private WebView mWebView;
	private ProgressBar mProgressBar;
	/**
	 * Tracks the page shown: set from the intent, then updated by link clicks, load and isCanBack.
	 */
	private String url;
	private WebSettings ws;
	public static final int FILECHOOSER_RESULTCODE = 101;
	/**
	 * Pending chooser callback; while it is non-null, new file requests of the same kind are
	 * dropped.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * MediaStore row created for a camera shot; onActivityResult falls back to it when the result
	 * intent carries no Uri.
	 */
	private Uri imagePath;
	/**
	 * Set true when a dialog item is tapped, so the dismiss listener can tell a tap from a
	 * dismissal by back or outside touch.
	 */
	private boolean isChoose=false;
	private ShareTools mShareTools;
	private String title="";
	private String newtitle="";
	/**
	 * Copied from url once in onCreate and not updated by navigation.
	 */
	private String shareurl="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getExtras().getString("send_string");
		title=getIntent().getExtras().getString("send_title");
		// Unlike the two extras above, send_strings defaults to an empty string; the header ends
		// up showing it because initView sets the title text twice, newtitle last.
		newtitle=getIntent().getExtras().getString("send_strings", "");
		setContentView(R.layout.activity_showwap);
		shareurl=url;
		initView();
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView history first and leaves the activity only when there is no
		// earlier page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	private void initView() {
		mShareTools=new ShareTools(ShowWapActivity.this);
		((TextView) findViewById(R.id.header_title)).setText(title);
		findViewById(R.id.header_btn_one).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});
		findViewById(R.id.header_btn_three).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.header_title)).setText(newtitle);
		findViewById(R.id.header_btn_three).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share uses the title extra and the starting URL, not the page the user
				// navigated to.
				mShareTools.initShare(title, shareurl, "");
				mShareTools.openShare(ShowWapActivity.this);
			}
		});

		mProgressBar = (ProgressBar) findViewById(R.id.wap_progress);
		mWebView = (WebView) findViewById(R.id.wap_webview);

		ws = mWebView.getSettings();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	            // tel: links hand the number to the dialer, where the user places the call. All other
	            // links load in this same view and are tracked in url. Returning true tells WebView
	            // the load is handled here.
	            if (url.startsWith("tel:")) {  
	                Intent intent = new Intent(Intent.ACTION_DIAL,  
	                        Uri.parse(url));  
	                startActivity(intent);  
	            } else {  
	                view.loadUrl(url); 
	                ShowWapActivity.this.url=url;
	            }  
	            return true;  
	        } 
			
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
				mWebView.setVisibility(View.INVISIBLE);
			}
		});
		// Replaced by the client set further down; the last setWebChromeClient call is the one
		// used.
		mWebView.setWebChromeClient(new WebChromeClient() {
		});

		ws = mWebView.getSettings();

		ws.setBuiltInZoomControls(true);
		ws.setDisplayZoomControls(false);

		ws.setJavaScriptCanOpenWindowsAutomatically(true);

		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		ws.setUseWideViewPort(true);

		ws.setLoadWithOverviewMode(true);

		ws.setSavePassword(false);

		ws.setSaveFormData(false);

		ws.setDomStorageEnabled(true);

		ws.setJavaScriptEnabled(true);
		

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// A finished load resets the bar: 40 shows 40, but 100 shows 0.
				newProgress = (newProgress == 100) ? 0 : newProgress;
				mProgressBar.setProgress(newProgress);
			}

			// Older WebView versions call these openFileChooser overloads; all funnel into this
			// two-argument form, which ignores acceptType and capture.
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				// A second request while one is pending is dropped and the first callback stays in
				// place.
				if (mUploadMessage == null) {
					mUploadMessage = uploadMsg;
					showDialog();
				}
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				this.openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				this.openFileChooser(uploadMsg, acceptType);
			}

			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {			
				if (mFilePathCallback == null) {
					mFilePathCallback = filePathCallback;
					showDialog();
				}			
				// Returning true tells WebView the request is handled here, so the stored callback
				// is answered later by onActivityResult or cancelUpload.
				return true;
			};
		});
		load(url);
	}

	private void showDialog() {
		// Reset before showing, so a dismissal without a tap cancels the upload.
		isChoose = false; 
		final CharSequence[] items = { "图库", "相机", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				isChoose = true;
				dialog.dismiss();
				Intent intent;
				// Item 0 is the image picker. Item 1 is the camera.
				if (item == 0) {		
					intent = createGalleryIntent();
				} else if (item == 1) {
					intent = createCameraIntent();
				} else {
					// The third item sends null to the pending callback; isChoose is already true,
					// so the dismiss listener does not cancel a second time.
					cancelUpload();
					return;
				}
				startActivityForResult(intent, FILECHOOSER_RESULTCODE);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isChoose) {
					cancelUpload();
				}
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void cancelUpload() {
		// Picks the callback by platform level, matching the chooser entry point WebView used:
		// onShowFileChooser from Lollipop on, openFileChooser before it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mFilePathCallback.onReceiveValue(null);
			mFilePathCallback = null;
		} else {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}

	private Intent createCameraIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The Date text becomes the image title; the inserted row's Uri is passed as EXTRA_OUTPUT,
		// where the camera writes the photo.
		String filename = new Date().toString();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		imagePath = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
		return cameraIntent;
	}


	private Intent createGalleryIntent() {
		Intent i = null;
		// API 19 and 20 use ACTION_PICK; other levels use ACTION_GET_CONTENT with
		// CATEGORY_OPENABLE, offering only content that can be opened as a stream.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			i = new Intent(Intent.ACTION_PICK);
		} else {
			i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
		}
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return i;
	}

	public void load(String newUrl) {
		// An empty URL leaves the current page and url unchanged.
		if (!StringUtils.isEmpty(newUrl)) {
			url = newUrl;
			mWebView.loadUrl(url);
		}
	}

	public void setUrl(String newUrl) {
		url = newUrl;
	}

	/**
	 * Steps back once when history allows and sets url to the entry now current; with no history
	 * it changes nothing and returns false.
	 */
	public boolean isCanBack() {
		boolean isBack = false;
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			isBack = true;
			url = mWebView.copyBackForwardList()
					.getItemAtIndex(
							mWebView.copyBackForwardList().getCurrentIndex())
					.getUrl();
		}
		return isBack;
	}

	private String getRealPathFromURI(Uri contentUri) {
		// Reads the DATA column of the content Uri to get a file path; managedQuery ties the
		// cursor to this activity's lifecycle.
		Cursor cursor = managedQuery(contentUri, null, null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		return cursor.getString(idx);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		// Success path for the chooser request; inside it the resultCode test in the ternary
		// always passes.
		if (requestCode == FILECHOOSER_RESULTCODE
				&& resultCode == RESULT_OK) {
			if (null != mUploadMessage || null != mFilePathCallback) {
				Uri result = intent == null || resultCode != RESULT_OK ? null
						: intent.getData();
				// When the returned intent carries no Uri, as when the camera wrote to
				// EXTRA_OUTPUT, the saved imagePath is used once and then cleared.
				if (result == null && imagePath != null) {
					result = imagePath;
					imagePath = null;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					if (result.getScheme().equals("content"))
						result = Uri.parse("file://" + getRealPathFromURI(result));
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// From Lollipop the callback takes an array, so the single Uri is wrapped;
					// clearing the field lets the next file request show the dialog.
					mFilePathCallback.onReceiveValue(new Uri[] { result });
					mFilePathCallback = null;
				} else {
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
			}
		} else {
			// A failed or cancelled result sends null to the pending callback, except for these
			// three request codes, which are left alone.
			if (requestCode != 10103
					&& requestCode != 10104
					&& requestCode != 765)
			{
				cancelUpload();
			}
		}
	}

}
