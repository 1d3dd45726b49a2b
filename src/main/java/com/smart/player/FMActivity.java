package com.smart.player;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talsano.share.ShareTools;

import io.vov.vitamio.fm.FMView;

/**
 * 广播直播界面：FMView 播放 "SENDURL" 的直播流，标题为 "SENDTITLE"。
 */
public class FMActivity extends FragmentActivity implements FMView.FMController {
	private FMView mFMView;
	private ShareTools mShareTools;
	private String title;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These extras may be absent, in which case the title and the URL are null.
		title = getIntent().getStringExtra("SENDTITLE");
		url = getIntent().getStringExtra("SENDURL");
		// FMView looks up the support FragmentManager through its context, so it is built on this
		// FragmentActivity.
		mFMView = new FMView(this);
		setContentView(mFMView);
		mFMView.setFMController(this);
		mFMView.setTitle(title);
		mFMView.setIsLive(true);
		// Playback starts by itself once the stream is prepared.
		mFMView.setPath(url);
		mShareTools = new ShareTools(this);
	}

	@Override
	protected void onDestroy() {
		// The stream is stopped before the activity is torn down.
		mFMView.stop();
		super.onDestroy();
	}

	/**
	 * Left empty: these controller buttons do nothing on this screen.
	 */
	@Override
	public void onPrevious() {
	}

	@Override
	public void onNext() {
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onShare() {
		// The share uses the live title and stream URL with an empty third value.
		mShareTools.initShare(title, url, "");
		mShareTools.openShare(this);
	}

	@Override
	public void onPhone() {
	}

	@Override
	public void onCollect() {
	}

	@Override
	public void onShowList() {
	}
}
