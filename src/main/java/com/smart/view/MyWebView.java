/*
 * Opens links inside this view, and passes each page title the WebChromeClient reports to the
 * listener set with setGetTitleListener. A title that arrives while no listener is set is dropped.
 */
package com.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在本控件内打开链接, 并把每个页面的标题交给OnGetTitleListener.
 */
public class MyWebView extends WebView {

	private OnGetTitleListener mTitleListener;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without a WebViewClient a clicked link opens the browser and goBack has no history.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The listener can be set after construction, so it is checked for each title.
				if (mTitleListener != null)
					mTitleListener.setTitle(title);
			}
		});
	}

	public void setGetTitleListener(OnGetTitleListener listener) {
		mTitleListener = listener;
	}

	public interface OnGetTitleListener {
		void setTitle(String t);
	}
}
