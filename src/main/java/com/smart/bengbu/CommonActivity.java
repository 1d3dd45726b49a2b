/*
 * Reuses ZT_showActivity's header and zt_frame layout. When the "send_string" extra equals
 * "fragment_setting", it titles the header "关于" and puts a SettingFragment into the frame. Any
 * other value, or a missing extra, leaves the screen as the parent set it up.
 */
package com.smart.bengbu;

import android.os.Bundle;
import android.widget.TextView;

import com.smart.nettv.fragment.SettingFragment;

/**
 * ZT_showActivity's header-and-frame host for the "fragment_setting" value of the "send_string" extra.
 */
public class CommonActivity extends ZT_showActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("fragment_setting".equals(getIntent().getStringExtra("send_string"))) {
			((TextView) findViewById(R.id.header_title)).setText("关于");
			getSupportFragmentManager().beginTransaction().replace(R.id.zt_frame, new SettingFragment()).commit();
		}
	}
}
