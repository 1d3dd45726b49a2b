/*
 * Main screen with a header and a bottom RadioGroup of tabs. Checking a tab swaps the single
 * fragment in main_fl and sets the header title. onCreate renumbers the tab ids to their positions
 * before anything checks a tab. It then spaces the tabs, prunes history on a background thread,
 * and shows tab 0. The back key needs two presses within 2 seconds to exit the process.
 */
package com.smart.bengbu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.ado.SmartDao;
import com.smart.nettv.fragment.BianMingFragment;
import com.smart.nettv.fragment.Information_newFragment;
import com.smart.nettv.fragment.ListsubjectFragment;
import com.smart.nettv.fragment.MyFragment;
import com.smart.tools.DateUtil;
import com.smart.tools.DeviceUtils;

public class MainTVActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private ProgressDialog selectorDialog = null;
	private RadioGroup mMainBottomRG;
	private ImageView header_menu, header_login;
	private TextView header_title;
	private Fragment curFragment = null;
	/**
	 * Stays -1 until the first replaceFragment. onCheckedChanged compares against it so
	 * re-checking the shown tab does not rebuild its fragment.
	 */
	private int currentIndex = -1;
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintv);
		initView();
		// Must run before initData, because check(0) and getFragment rely on the ids being 0 to 3.
		setRadioButtonId();
		changeMargining();
		initData();
	}

	private void initView() {
		header_menu = (ImageView) findViewById(R.id.header_btn_one);
		header_menu.setOnClickListener(this);
		header_menu.setBackgroundResource(R.drawable.homepage_topphone);

		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("蚌埠广电");

		header_login = (ImageView) findViewById(R.id.header_btn_two);
		header_login.setOnClickListener(this);
		header_login.setBackgroundResource(R.drawable.user_login2);

		mMainBottomRG = (RadioGroup) findViewById(R.id.main_bottom);
		mMainBottomRG.setOnCheckedChangeListener(this);
	}

	private void initData() {
		// The prune uses the same title call that HistoryActivity uses for its groups, and it runs
		// off the UI thread.
		new Thread(new checkHistoryDataThread()).start();
		
		replaceFragment(0);
		// replaceFragment(0) already set currentIndex to 0, so if this check fires the listener,
		// it does not replace the fragment again.
		mMainBottomRG.check(0);
	}

	// Tab ids are the child positions, so they match the fragment indexes
	private void setRadioButtonId() {
		for (int i = 0; i < mMainBottomRG.getChildCount(); i++) {
			View mRB = mMainBottomRG.getChildAt(i);
			mRB.setId(i);
		}
	}

	/**
	 * Centres each tab in a quarter of the screen width. For example, width 1080 and 45dp = 135px
	 * give (270 - 135) / 2 = 67px of margin on each side.
	 */
	private void changeMargining() {
		int mWidth = DeviceUtils.getScreenWidth(getApplicationContext());
		int divide = (mWidth / 4) - DeviceUtils.dip2px(getApplicationContext(), 45f);
		divide /= 2;
		for (int i = 0; i < mMainBottomRG.getChildCount(); i++) {
			View mRadioButton = mMainBottomRG.getChildAt(i);
			RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) mRadioButton
					.getLayoutParams();
			params.setMargins(divide, 0, divide, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_one:
			Intent it = new Intent(getApplicationContext(), LivingActivity.class);
			startActivity(it);
			break;
		case R.id.header_btn_two:
			startPersonalCenter();
			break;
		}
	}

	public void ShowProgressDialog() {

	}

	public void CancleProgressDialog() {

	}

	/**
	 * Checking id 3 goes through onCheckedChanged, which shows the fragment at index 3.
	 */
	private void startPersonalCenter() {
		mMainBottomRG.check(3);
	}

	@SuppressLint({ "CommitTransaction", "Recycle" })
	private void replaceFragment(int index) {
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
		if (curFragment != null) {
			ft.remove(curFragment);
		}
		curFragment = null;
		curFragment = getFragment(index);
		ft.replace(R.id.main_fl, curFragment);
		ft.commit();
		currentIndex = index;
	}

	/**
	 * Besides building the fragment, this updates the header title as a side effect.
	 */
	private Fragment getFragment(int index) {
		Fragment fragment = null;
		switch (index) {
		case 0:
			header_title.setText("蚌埠广电");
			fragment = new Information_newFragment();
			break;
		case 1:
			header_title.setText("云服务");
			fragment = new BianMingFragment();
			break;
		case 2:
			header_title.setText("活动");
			fragment = ListsubjectFragment.createFragment(346);
			break;
		case 3:
			header_title.setText("我的");
			fragment = new MyFragment();
			break;
		}
		return fragment;
	}

	public class checkHistoryDataThread implements Runnable {

		@Override
		public void run() {
			SmartDao dao = new SmartDao(getApplicationContext());
			String mList[] = DateUtil.getN_day_of_day(7, false);
			dao.deleteData(mList);
		}

	}

	/**
	 * The first press records exitTime and shows a toast. A second press within 2000 ms finishes
	 * and calls System.exit. A press after that window starts over. Returning true consumes the
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId equals the tab's child position because of setRadioButtonId.
		if (currentIndex != checkedId) {
			replaceFragment(checkedId);
		}
	}

}
