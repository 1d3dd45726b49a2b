/*
 * Opens a screen whose content depends on the "send_string" extra; only "fragment_subject_content"
 * is handled, which sets the header title and puts a ListSubjectContentFragment, built from the
 * "send_int_string" extra, into zt_frame. The header's first button and Back both finish the
 * activity.
 */
package com.smart.bengbu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.smart.nettv.fragment.ListSubjectContentFragment;

public class ZT_showActivity extends BaseActivity {
	private Fragment fragment;
	private String type;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with a non-null "send_string", or this lookup or
		// the equals check below throws.
		type = bundle.getString("send_string");
		setContentView(R.layout.activity_zt_show);
		title=(TextView) findViewById(R.id.header_title);
		findViewById(R.id.header_btn_one).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZT_showActivity.this.finish();
			}
		});
		// Any other type leaves the frame empty and the title unset.
		if(type.equals("fragment_subject_content")){
			title.setText("专题列表");
			fragment = ListSubjectContentFragment.createFragment(getIntent().getExtras().getString("send_int_string"));
			getSupportFragmentManager().openTransaction().replace(R.id.zt_frame, fragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
}
