/*
 * Shows saved items in two swipeable tabs, each a CollectionFragment set up with a type key and a
 * storage path constant. initFragment builds the fragments in the order of titles, and InitView
 * adds one radio button per title with the title's index as its id, so tab index, button id and
 * fragment position match. The back key first asks the visible fragment's check(), and the
 * activity closes only when that returns false.
 */
package com.smart.nettv.vod;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.smart.adapter.TabFragmentPagerAdapter;
import com.smart.bengbu.R;
import com.smart.cvms.SmartContent;
import com.smart.nettv.fragment.CollectionFragment;
import com.smart.tools.DeviceUtils;
import com.telrofen.layout.SmartSwipeBackActivity;
import com.telrofen.view.SmartHorizontalTabScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 点播收藏界面
 */
public class VodCollectionActivity extends SmartSwipeBackActivity {

	/**
	 * The number of titles sets the fragment count, the tab count and each tab indicator's width.
	 */
	private static final String[] titles = { "新闻", "图片" };
	private SmartHorizontalTabScrollViewPager mScrollViewPager;
	private List<Fragment> fragments;

	private ProgressDialog selectorDialog = null;
	private ImageView backbtn = null;
	private TextView title = null;
	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_collection);
		overridePendingTransition(R.anim.activit_enter, R.anim.activit_exit);
		fragments = new ArrayList<Fragment>();
		InitView();
	}

	@SuppressLint("ResourceAsColor")
	private void InitView() {
		mScrollViewPager = (SmartHorizontalTabScrollViewPager) findViewById(R.id.collection_viewpager);
		initFragment();
		mScrollViewPager.setViewPagerAdapter(new TabFragmentPagerAdapter(
				VodCollectionActivity.this, fragments));
		// Screen width divided by the tab count, e.g. a 1080 px screen over 2 titles gives a 540
		// px indicator.
		mScrollViewPager.setBottomScrollWidth(DeviceUtils
				.getScreenWidth(getApplicationContext()) / titles.length);
		title = (TextView) findViewById(R.id.header_title);
		title.setText(R.string.vod_collection);
		backbtn = (ImageView) findViewById(R.id.header_btn_one);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mInflater = getLayoutInflater();
		for (int i = 0; i < titles.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			rb.setId(i);
			rb.setTextSize(16f);
			rb.setText(titles[i]);
			mScrollViewPager.addRadioButton(rb);
		}
		mScrollViewPager.showAndHideArrow();
		mScrollViewPager.changeRadioGroup(0);
	}

	/**
	 * 初始化fragment数组
	 */
	private void initFragment() {
		for (int i = 0; i < titles.length; i++) {
			CollectionFragment fragment = new CollectionFragment();
			// Only indexes 0 and 1 have a branch; a fragment for a third title would be added
			// without SetInitPara.
			if (i == 0) {
				fragment.SetInitPara("type_news",
						SmartContent.COLLEC_NEWS_PATH);
			} else if (i == 1) {
				fragment.SetInitPara("type_picture",
						SmartContent.COLLEC_PICTRUE_PATH);
			}
			fragments.add(fragment);
		}
	}

	public void ShowProgressDialog() {
		// Created once, not cancelable by the user, and reused on later calls.
		if (selectorDialog == null) {
			selectorDialog = ProgressDialog.show(this, null, "正在加载，请稍候...",
					true, false);
		}
		selectorDialog.show();

	}

	/**
	 * Callable only after ShowProgressDialog, since the dialog exists only from then on.
	 */
	public void CancleProgressDialog() {
		selectorDialog.cancel();
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the same transition on leaving as onCreate plays on entering.
		overridePendingTransition(R.anim.activit_enter, R.anim.activit_exit);
	}

	@Override
	public void onBackPressed() {
		Fragment f = fragments.get(mScrollViewPager.getCurrentItem());
		if (!((CollectionFragment) f).check()) {
			finish();
			super.onBackPressed();
		}
	}
}
