package com.smart.nettv.vod;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.app.MyApplication;
import com.smart.bengbu.R;
import com.telrofen.layout.SmartSwipeBackActivity;

/**
 * @description 关于/版权界面：应用名称和版本号
 */
public class VodAboutActivity extends SmartSwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must supply header_title, header_btn_one, about_app_name and about_version,
		// since each is looked up and used with no null check.
		setContentView(R.layout.vod_about);
		((TextView) findViewById(R.id.header_title)).setText("版权");
		findViewById(R.id.header_btn_one).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.about_version)).setText("版本号：" + MyApplication.getInstance().getVersionName());
	}
}
