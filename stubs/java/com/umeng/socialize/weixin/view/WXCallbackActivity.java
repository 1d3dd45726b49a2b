// Stand-in for the Umeng social share SDK (WeChat callback screen): WeChat starts the app's
// WXEntryActivity with the result of a share. With no WeChat SDK there is nobody to hand the
// result to, so the screen just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
