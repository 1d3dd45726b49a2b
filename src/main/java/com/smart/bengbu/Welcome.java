/*
 * Shows a guide of four full-screen images that the user swipes through; a tap on the last image
 * opens MainTVActivity and closes this screen. onTouch records x on press and compares it on
 * release, moving currentPosition within imgIds bounds, and makeView supplies the views the
 * switcher alternates between.
 */
package com.smart.bengbu;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class Welcome extends BaseActivity implements ViewSwitcher.ViewFactory,
		View.OnTouchListener {

	private ImageSwitcher mImageSwitcher;
	private int[] imgIds;
	private int currentPosition;

	private float downX = 0.0f;

	private void initPics() {
		imgIds = new int[] { R.drawable.guide1, R.drawable.guide2,
				R.drawable.guide3, R.drawable.guide4 };

		mImageSwitcher = (ImageSwitcher) findViewById(R.id.welcome_images);
		mImageSwitcher.setFactory(this);
		mImageSwitcher.setOnTouchListener(this);
		// Reads currentPosition, which onCreate sets to 0 just before calling this.
		mImageSwitcher.setImageResource(imgIds[currentPosition]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_welcome);

		currentPosition = 0;
		initPics();// 初始化图片
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			// Example: press at x 100 and release at 150 gives 50, above 10, so the previous image
			// shows; moves of 10 pixels or less count as a tap.
			if ((upX - downX) > 10) {// 前一个图片
				if (currentPosition > 0) {
					mImageSwitcher.setInAnimation(AnimationUtils
							.loadAnimation(getApplication(), R.anim.push_left_in));
					mImageSwitcher
							.setOutAnimation(AnimationUtils.loadAnimation(
									getApplication(), R.anim.push_right_out));
					currentPosition--;
					mImageSwitcher.setImageResource(imgIds[currentPosition]);
				}
			} else if ((downX - upX) > 10) {// 下一张图片
				if (currentPosition < imgIds.length - 1) {
					mImageSwitcher
							.setInAnimation(AnimationUtils.loadAnimation(
									getApplication(), R.anim.push_right_in));
					mImageSwitcher.setOutAnimation(AnimationUtils
							.loadAnimation(getApplication(), R.anim.push_left_out));
					currentPosition++;
					mImageSwitcher.setImageResource(imgIds[currentPosition]);
				}
			} else {// 点击
				// A tap on any image but the last does nothing.
				if (currentPosition == imgIds.length - 1) {
					// 点击并且是最后一张
					Intent intent = new Intent(this, MainTVActivity.class);
					this.startActivity(intent);
					this.finish();
				}
			}
			break;
		}
		// Consuming every event, ACTION_DOWN included, is what keeps ACTION_UP arriving here.
		return true;
	}

	@Override
	public View makeView() {
		// Black background and FIT_XY stretch each guide image to fill the whole switcher.
		ImageView view = new ImageView(this);
		view.setBackgroundColor(0xFF000000);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

}
