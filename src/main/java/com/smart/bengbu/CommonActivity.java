package com.smart.bengbu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.smart.nettv.fragment.SettingFragment;

/**
 * Hosts the fragment named by the "send_string" extra under a header with a back button.
 */
public class CommonActivity extends BaseActivity {
	private Fragment fragment;
	private String type;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("send_string");
		setContentView(R.layout.activity_zt_show);
		title = (TextView) findViewById(R.id.header_title);
		findViewById(R.id.header_btn_one).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonActivity.this.finish();
			}
		});
		if ("fragment_setting".equals(type)) {
			title.setText("关于");
			fragment = new SettingFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.zt_frame, fragment).commit();
		}
	}
}
