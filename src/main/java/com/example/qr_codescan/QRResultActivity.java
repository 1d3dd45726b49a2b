/*
 * Shows the text from a QR scan as a web page, but loads it only when it is an http or https
 * address. initView reads the "result" extra, wires both buttons and lets the web view report page
 * titles into the header. The menu button opens DownMenu for a result, and onActivityResult then
 * either reloads the page or opens the scanned address in another app. The back key steps through
 * web history before leaving.
 */
package com.example.qr_codescan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.bengbu.R;
import com.smart.view.DownMenu;
import com.smart.view.MyWebView;

public class QRResultActivity extends Activity implements View.OnClickListener
{
	private ImageView choose;
	private ImageView back;
	private MyWebView web;
	private String webUrl;
	private TextView title;
	private static final int REQUEST_CODE = 1;
	/**
	 * Page titles reported by the web view replace the fixed heading; initView assigns title
	 * before registering this listener, so the callback never finds it null.
	 */
	public MyWebView.OnGetTitleListener titleListener = new MyWebView.OnGetTitleListener()
	{

		@Override
		public void setTitle(String t)
		{
			title.setText(t);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_content);
		initView();
	}


	@SuppressLint("SetJavaScriptEnabled") public void initView()
	{
		title = (TextView) findViewById(R.id.qr_vodTitle_txt);
		title.setText("扫描结果");

		choose = (ImageView) findViewById(R.id.qr_btn_choose);
		choose.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.qr_btn_back);
		back.setOnClickListener(this);
		web = (MyWebView) findViewById(R.id.saoyisao_web);
		web.setGetTitleListener(titleListener);
		webUrl = this.getIntent().getStringExtra("result");
		// A missing extra or another scheme leaves the view blank; for example "tel:123" has
		// scheme "tel" and is not loaded.
		if (webUrl != null && isWebUrl(webUrl))
		{
			web.loadUrl(webUrl);
		}
	}

	private static boolean isWebUrl(String url)
	{
		// Uri.parse does not validate; a string with no colon, such as "abc", gives a null scheme
		// and is rejected.
		String scheme = Uri.parse(url).getScheme();
		return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isBack = false;
		// While the page has history, the back key only steps back, and it returns true so the
		// activity stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack())
		{
			web.goBack(); // goBack()表示返回WebView的上一页面
			isBack = true;
		} else
		{
			isBack = super.onKeyDown(keyCode, event);
		}

		return isBack;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.qr_btn_back)
		{
			finish();
		} else if (v.getId() == R.id.qr_btn_choose)
		{
			Intent intent = new Intent(this, DownMenu.class);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK)
		{
			String action = data.getStringExtra("action");
			// Actions are matched exactly as spelled; any other value is ignored.
			if (action != null && !action.equals(""))
			{
				if (action.equals("reflesh"))
				{
					web.reload();
				} else if (action.equals("openby") && webUrl != null && isWebUrl(webUrl))
				{
					// Hands the scanned string, not the current page, to whichever app handles
					// VIEW; like the page itself, only an http or https result is opened.
					Uri url = Uri.parse(webUrl);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(url);
					startActivity(intent);
				}
			}
		}
	}

}
