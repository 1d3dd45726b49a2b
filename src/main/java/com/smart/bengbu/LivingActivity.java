/*
 * Hosts the LivingFragment declared in the layout and hands it a fixed lmid of 341. The header
 * button closes the screen.
 */
package com.smart.bengbu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.nettv.fragment.LivingFragment;

public class LivingActivity extends BaseActivity {

	private LivingFragment mLivingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_living);
		// The fragment exists only after setContentView inflates the layout, so this lookup must
		// follow it.
		mLivingFragment = (LivingFragment) getSupportFragmentManager()
				.findFragmentById(R.id.activity_fragmnet);
		mLivingFragment.setLmid(341);

		findViewById(R.id.header_btn_one).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LivingActivity.this.finish();
					}
				});
		((TextView) findViewById(R.id.header_title)).setText("在直播");
	}
}
