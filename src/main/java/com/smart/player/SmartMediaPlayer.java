/*
 * Embeds a Vitamio VideoView in a caller-supplied layout and drives its on-screen controls: a
 * bottom control bar with play/pause, progress slider and full-screen button, a top info bar, a
 * lock button and an aspect-ratio chooser. Callers construct the player, call attach with the root
 * view and activity, and then start playback with setVideoPath, or with setMaskBg plus setPlayPath
 * so a mask click starts it. Taps and clicks route through onClick, and raw touches on the root go
 * to mGestures, which calls back into mTouchListener for volume and seek gestures. Timed work runs
 * on mHandler messages: the bar hides after a delay, progress refreshes every 500 ms while the bar
 * shows, and the gesture overlay hides after 2 s. Flags such as mBarShowing, mFullScreen, isLocked
 * and isTopMsgShowing are shared by these paths and keep the bars in step with each other.
 */
package com.smart.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.smart.bengbu.R;
import com.smart.material.widget.Slider;
import com.smart.tools.DateUtil;
import com.smart.tools.SharedPreferencesUtil;
import com.smart.view.RoundProgressDialog;
import com.telrofen.view.SmartBatteryView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.VideoView;

/**
 * Registered as the click listener for every control in attach, and as the info listener in
 * setVideoPath.
 */
public class SmartMediaPlayer implements View.OnClickListener,
		MediaPlayer.OnInfoListener {

	private ImageView mBtnFullScreen = null;
	private ImageView mBtnPlayPause = null;// 播放暂停按钮
	/**
	 * onBuffering(0) is sent when setVideoPath loads a new non-blank path; onPrepared is sent
	 * after the prepared callback has started playback.
	 */
	public interface OnBufferingListener {
		public void onBuffering(int event);

		public void onPrepared();
	}

	private OnBufferingListener mBufferingListener = null;

	private ImageView mImageViewUserPausePlay;
	private View mLoading = null;// 缓冲状态view
	private View mMediaBar = null;// 播放控制条
	/**
	 * Compared in setVideoPath, so passing the current path again does nothing.
	 */
	private String mMediaPath = "";
	private Slider mProgress = null;// 进度条
	private ViewGroup mRootView = null;
	private TextView mTxtCurrentTime = null;
	private TextView mTxtTotalTime = null;
	private Activity activity;
	private LinearLayout mViewChooseScale;
	private TextView mTxtVideoScale;
	private LinearLayout mLinearLayoutTop = null;// top控制栏所在的层
	private TextView mTxtLiveName = null;// 直播名称
	private TextView mTxtTime = null;// 顶部右边的系统时间
	private SmartBatteryView mSmartBatteryLevel = null;// 电量
	private TextView mTxtBufferProgress = null;// 带百分比的loading
	private RoundProgressDialog mVolumeBrightProgressView;
	public VideoView mVideoView = null;
	private Context mContext;
	/**
	 * When true, horizontal seek gestures and user moves of the progress slider are ignored.
	 */
	private boolean mIsLive = false;// 是否直播
	/**
	 * Toggled by the lock button; while true, OnFullScreen returns without changing the layout.
	 */
	protected boolean isLocked = false;
	private boolean isChooseScaleShowing = false;// 视频比例选择栏是否处于显示状态
	private boolean isLockShowing = false;// 锁屏按钮是否处于显示状态
	private boolean isChooseScaleEnable = false;// 视频比例选择栏是否可用(若不可用则无法进行操作)
	private boolean isTopMsgShowing = false;// top控制栏是否处于显示状态
	/**
	 * Snapshot of the music stream volume taken at gesture start; each volume slide is applied
	 * relative to this value.
	 */
	private int mVolume = 0;// 手势控制时的音量
	private int mBatteryLevel;
	private boolean mBarShowing;// 播放控制条显示的标志位
	private int mMaxVolume;
	private boolean isFastforwardOrRewind = false;// 是否处于快进或者快退的手势控制中
	private ImageView mOperationSliding;
	private TextView mOperationSlidingTime;
	private View mPlayProgressLayout;
	/**
	 * Target position in ms, computed on each horizontal slide and applied only once, when the
	 * gesture ends.
	 */
	private long needSeekToTime = 0;
	private float slidingDis = 0;// 滑动条滑动时的距离
	private AudioManager mAM;
	private View mask;// VOD蒙板
	private ImageView mImageViewLock;
	private ImageView mImageViewBack;// top 控制栏上的返回按钮
	private ImageView maskbg;
	private String playPath;
	private CommonGestures mGestures;
	/**
	 * Index of the selected child of mViewChooseScale; it also selects the layout mode and aspect
	 * passed to setVideoLayout.
	 */
	private int mCurScale = 1;// 当前选中的视频比例序号
	public Animation controlInAnim;
	public Animation controlOutAnim;
	public Animation topInAnim;
	public Animation topOutAnim;
	public Animation leftInAnim;// 锁屏按钮
	public Animation leftOutAnim;
	public Animation rightInAnim;// 视频比例选择栏按钮
	public Animation rightOutAnim;
	/**
	 * Used by setMaskBg to load the mask background image; it is cached on disk but not in memory.
	 */
	private DisplayImageOptions type_first_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_loading_normal) // 加载的默认图片
			.showImageOnFail(R.drawable.vod_first_default) // 加载失败的图片
			.cacheInMemory(false) // 不缓存内存中
			.cacheOnDisk(true) // 缓存在硬盘中
			.build(); // 创建配置过得DisplayImageOption对象

	private CommonGestures.TouchListener mTouchListener = new CommonGestures.TouchListener() {
		// 触摸操作开始
		public void onGestureBegin() {
			// Taking the level once here makes each slide percent an offset from the starting
			// volume rather than compounding across move events.
			mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0) {
				mVolume = 0;
			}
		}

		// 触摸操作结束时调用
		public void onGestureEnd() {
			// Only a seek gesture needs work at the end: the seek happens once here instead of on
			// every move event.
			if (isFastforwardOrRewind) {
				isFastforwardOrRewind = false;
				mVideoView.seekTo(needSeekToTime);
				// 快进快退滑动操作结束后可以再次显示播放控制条
				mMediaBar.setVisibility(View.VISIBLE);
				mMediaBar.startAnimation(controlInAnim);
				// Restarts the 3 s auto-hide timer for the bar that was just shown again.
				showMPBar(3000);
			}
		}

		// 音量滑动
		public void onLeftSlide(float percent) {
			controlVolume(percent);
		}

		// 音量滑动
		public void onRightSlide(float percent) {
			controlVolume(percent);
		}

		// 单击操作
		public void onSingleTap() {
			showMPBar(3000);
		}

		// 双击,全屏时退出全屏,非全屏时进入全屏
		@Override
		public void onDoubleTap() {
			// Both directions go through OnFullScreen, so a double tap does nothing while locked.
			if (isFullScreen())
				ExitFullScreen();
			else
				OnFullScreen(mRootView);
		}

		// 滑动操作
		public void onHorizontalSliding(boolean isRight, float dis) {
			// Live streams are skipped because they have no seekable timeline.
			if(!mIsLive){
				mVolumeBrightProgressView.setVisibility(View.GONE);// 快进快退时隐藏音量配置进度条
				if (isRight)
					mOperationSliding.setBackgroundResource(R.drawable.fastforward);
				else
					mOperationSliding.setBackgroundResource(R.drawable.rewind);
				// A left slide is negated so the offset moves backwards.
				slidingDis = isRight == true ? dis : -dis;
				// The cast happens before the division, so each 7 units of distance is one second:
				// dis 70 gives +10000 ms, dis 13 gives +1000 ms, and a left slide of 20 gives
				// -2000 ms.
				needSeekToTime = mVideoView.getCurrentPosition() + (((long) slidingDis / 7) * 1000);
				// A forward seek is capped at the duration; a backward seek that reaches 0 or
				// below is set to 1 ms.
				if (isRight) {
					needSeekToTime = needSeekToTime > mVideoView.getDuration() ? mVideoView.getDuration()
							: needSeekToTime;
				} else {
					needSeekToTime = needSeekToTime > 0 ? needSeekToTime : 1l;
				}
				mOperationSlidingTime.setText(StringUtils.generateTime(needSeekToTime) + '/'
						+ StringUtils.generateTime(mVideoView.getDuration()));
				mPlayProgressLayout.setVisibility(View.VISIBLE);
				isFastforwardOrRewind = true;
				// Each slide event pushes the 2 s hide timer back, so the overlay stays up while
				// the finger moves.
				sendGestrueHandleMsg();
			}
		}

		public void onLongPress() {
		}

		public void onScale(float scaleFactor, int state) {
		}
	};

	/**
	 * MediaPlayer handle message
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == PlayerMsg.PLAYER_UPDATE_INFO) {
				setProgress();
				// The refresh reschedules itself every 500 ms only while the bar is visible and
				// playing; hideMPBar also removes any pending refresh.
				if (mBarShowing && mVideoView.isPlaying()) {
					Message newmsg = mHandler
							.obtainMessage(PlayerMsg.PLAYER_UPDATE_INFO);
					mHandler.sendMessageDelayed(newmsg, 500);
				}
			} else if (msg.what == PlayerMsg.PLAYER_HIDE_CONTROLBAR) {
				hideMPBar();
				// Removing the remaining copies stops a second queued hide from acting on a bar
				// that may be shown again.
				mHandler.removeMessages(PlayerMsg.PLAYER_HIDE_CONTROLBAR);
			} else if (msg.what == PlayerMsg.PLAYER_HIDE_GESTRUE) {
				// 手势操作视图显隐
				hideGestrueView();
			}
		}
	};

	public void onClick(View view) {

			// Every click first restarts the 3 s auto-hide timer for the control bar.
			showMPBar(3000);
			// The pause overlay is set from the state before the toggle: it appears when playback
			// was running and is being paused.
			if (view == mBtnPlayPause) {
				// 播放暂停
				if (mVideoView.isPlaying() == true)
					mImageViewUserPausePlay.setVisibility(View.VISIBLE);
				else
					mImageViewUserPausePlay.setVisibility(View.GONE);
				handlePlayOrPause();
			} else if (view == mBtnFullScreen) {
				OnFullScreen(mRootView);
			} else if (view == mask) {
				// 蒙板
				if (playPath != null && !playPath.isEmpty()) {
					mask.setVisibility(View.GONE);
					setVideoPath(playPath);
				} else {
					Toast.makeText(activity, "加载视频失败或者无视频源", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (view == mTxtVideoScale) {
				// 选择视频的显示比例
				handleChooseScaleView();
			} else if (view == mImageViewLock) {// 锁屏按钮
				// The button image follows the new lock state; OnFullScreen checks this flag
				// before switching.
				isLocked = !isLocked;
				if (isLocked)
					mImageViewLock.setBackgroundResource(R.drawable.mp_control_live_locked_bg);
				else
					mImageViewLock.setBackgroundResource(R.drawable.mp_control_live_lock_bg);
			} else if (view == mImageViewBack) {// 返回按钮
				// OnFullScreen toggles, so the back button leaves full screen when full screen is
				// on.
				OnFullScreen(mRootView);
			}else if (view == mImageViewUserPausePlay) {// 手动点击暂停后的按钮
				// 播放暂停
				mImageViewUserPausePlay.setVisibility(View.GONE);
				handlePlayOrPause();
			}
	
	}

	public SmartMediaPlayer(Context context) {
		// Only the context is stored; every view field stays null until attach runs.
		mContext = context;
	}

	public void IsLive(boolean ibLive) {
		mIsLive = ibLive;
	}

	public boolean isLive() {
		return mIsLive;
	}

	// 判断播放器是否为锁定状态
	public boolean isLock() {
		return isLocked;
	}

	/**
	 * 取消全屏
	 */
	public void ExitFullScreen() {
		OnFullScreen(mRootView);
	}

	/**
	 * 切换全屏
	 * 
	 * @param view
	 */
	public void OnFullScreen(View view) {
		// Aspect 0 is passed on exit, and on entry for any scale index other than 1 or 2.
		float aspect = 0;
		if (mFullScreen == true && isLocked == false) {
			mFullScreen = false;
			// VIDEO_LAYOUT_ZOOM with aspect 0 is the non-full-screen layout used on exit.
			mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_ZOOM, aspect);
			// The top bar, lock and chooser are closed only if the top bar was showing, which
			// happens only while the control bar was up.
			if (isTopMsgShowing) {
				hideTopMsg();
				handleLock(false);
				if (isChooseScaleShowing)
					handleChooseScaleView();
			}
		} else if (isLocked == false) {
			// Scale index 2 maps to VIDEO_LAYOUT_ZOOM with a 16:9 ratio, and index 1 maps to mode 1
			// with 4:3. Any other index passes itself as the mode with an aspect of 0. The same
			// mapping is repeated in the scale chooser in attach.
			mVideoView.setVideoLayout(
					mCurScale == 2 ? VideoView.VIDEO_LAYOUT_ZOOM
							: mCurScale,
					mCurScale == 1 ? 1.3333334f
							: mCurScale == 2 ? 1.7777778f
									: aspect);
			mFullScreen = true;
			// When entering full screen, the top bar and lock appear only if the control bar is
			// visible; otherwise showMPBar adds them later.
			if (mBarShowing) {
				showTopMsg();
				handleLock(true);
			}
		} else {
			// 当处于锁定状态下,不允许切换屏幕
			return;
		}
		// Updates the button icon after either branch; the locked branch returns before reaching
		// this.
		updateFullScreen();
	}

	// 处理缓冲开始与结束时的提示
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// At buffering start, playback pauses and the spinner appears with empty percent text,
			// which onBufferingUpdate later fills in.
			if (mVideoView.isPlaying()) {
				hideGestrueView();
				mVideoView.pause();
				if (mLoading.getVisibility() == View.GONE) {
					mLoading.setVisibility(View.VISIBLE);
				}
				mTxtBufferProgress.setVisibility(View.VISIBLE);
				mTxtBufferProgress.setText("");
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// At buffering end, playback restarts if it is not running, and the help mask that the
			// surface callback showed is hidden.
			if (!mVideoView.isPlaying()) {
				mVideoView.start();
				mVideoView.requestFocus();
			}
			mRootView.findViewById(R.id.mp_help_mask).setVisibility(View.GONE);
			mImageViewUserPausePlay.setVisibility(View.GONE);
			mLoading.setVisibility(View.GONE);
			break;
		}
		// Runs for every info event; returning false leaves the event to the player as unhandled.
		updatePausePlay();
		return false;
	}

	/**
	 * Must run before any method that touches views: it binds all child views, listeners,
	 * animations and decoder settings.
	 */
	public void attach(View view, Activity activity) {

		this.activity = activity;
		mRootView = (ViewGroup) view;

		mVideoView = (VideoView) mRootView.findViewById(R.id.mp_videoview);
		mMediaBar = mRootView.findViewById(R.id.mp_control_bar);
		mLinearLayoutTop = (LinearLayout) mRootView.findViewById(R.id.mp_control_top_msg);
		mTxtLiveName = (TextView) mRootView.findViewById(R.id.mp_control_live_name);
		mSmartBatteryLevel = (SmartBatteryView) mRootView.findViewById(R.id.mp_control_battery_level);
		mTxtTime = (TextView) mRootView.findViewById(R.id.mp_control_date_time);
		mViewChooseScale = (LinearLayout) mRootView.findViewById(R.id.mp_control_choose_scale_view);
		for (int i = 0; i < mViewChooseScale.getChildCount(); i++) {
			// The loop index is captured so each chooser item knows its own scale index.
			final int count = i;
			final TextView mTextView = (TextView) mViewChooseScale.getChildAt(i);
			mTextView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Clicks are ignored unless handleChooseScaleView has made the chooser visible
					// and enabled.
					if (isChooseScaleEnable) {
						showMPBar(3000);
						mTxtVideoScale.setText(mTextView.getText());
						mCurScale = count;
						mVideoView.setVideoLayout(mCurScale == 2 ? VideoView.VIDEO_LAYOUT_ZOOM
								: mCurScale,
								mCurScale == 1 ? 1.3333334f
										: mCurScale == 2 ? 1.7777778f : 0);
						changeChooseTextViewStatus(mCurScale);
					}
				}
			});
		}
		// mTxtVideoScale is bound after the loop, but the item listeners read it only when
		// clicked, by which time it is set.
		mTxtVideoScale = (TextView) mRootView.findViewById(R.id.mp_control_video_scale);
		mTxtVideoScale.setOnClickListener(this);
		mTxtCurrentTime = (TextView) mRootView.findViewById(R.id.mp_control_time_current);
		mTxtTotalTime = (TextView) mRootView.findViewById(R.id.mp_control_time_total);
		mProgress = (Slider) mRootView.findViewById(R.id.mp_control_progress);
		mBtnPlayPause = (ImageView) mRootView.findViewById(R.id.mp_control_playpause);
		mBtnFullScreen = (ImageView) mRootView.findViewById(R.id.mp_control_fullscreen);
		mLoading = mRootView.findViewById(R.id.mp_pb_loading);
		mImageViewBack = (ImageView) mRootView.findViewById(R.id.mp_control_back);
		mImageViewBack.setOnClickListener(this);
		mImageViewLock = (ImageView) mRootView.findViewById(R.id.mp_control_live_lock);
		mImageViewLock.setOnClickListener(this);
		mTxtBufferProgress = (TextView) mRootView.findViewById(R.id.mp_control_loading_text);
		mVolumeBrightProgressView = (RoundProgressDialog) mRootView.findViewById(R.id.mp_control_volume_brightness);
		mPlayProgressLayout = mRootView.findViewById(R.id.mp_control_fastforward_rewind);
		mOperationSliding = (ImageView) mRootView.findViewById(R.id.play_progress_way);
		mOperationSlidingTime = (TextView) mRootView.findViewById(R.id.play_sliding_time);
		mImageViewUserPausePlay = (ImageView) mRootView.findViewById(R.id.mp_control_user_pause);
		mImageViewUserPausePlay.setOnClickListener(this);
		mask = mRootView.findViewById(R.id.mp_control_mask);
		maskbg = (ImageView) mRootView.findViewById(R.id.mp_control_maskbg);
		mask.setOnClickListener(this);

		mBtnPlayPause.setOnClickListener(this);
		mBtnFullScreen.setOnClickListener(this);

		mGestures = new CommonGestures(activity);
		mGestures.setTouchListener(mTouchListener, true);
		mAM = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mVideoView.setBufferSize(524288);
		mVideoView.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);
		// Hardware decoding follows the saved "is_hard_decoding" preference, which defaults to
		// false.
		mVideoView.setHardwareDecoder((Boolean)SharedPreferencesUtil.getData(mContext, "is_hard_decoding", false));
		// MPTouchListener consumes every touch on the root and hands it to the gesture handler.
		mRootView.setOnTouchListener(new MPTouchListener());
		mRootView.setOnClickListener(this);
		mVideoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						// Prepared media starts at normal speed without a user action, and the bar
						// is shown for 3 s.
						mp.setPlaybackSpeed(1.0f);
						mVideoView.start();
						mVideoView.requestFocus();
						mLoading.setVisibility(View.GONE);
						updatePausePlay();
						showMPBar(3000);

						if (mBufferingListener != null) {
							mBufferingListener.onPrepared();
						}
					}
				});
		mVideoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {

						updatePausePlay();

					}
				});
		mVideoView
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						// Shows the VideoView's own buffer percentage rather than the percent
						// argument.
						mTxtBufferProgress.setText(mVideoView
								.getBufferPercentage() + "%");
					}
				});
		// 播放错误
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// On error the spinner is cleared and the bar shown; returning false lets the
				// player continue its default error handling.
				mLoading.setVisibility(View.GONE);
				updatePausePlay();

				showMPBar(3000);
				return false;
			}
		});
		mVideoView.setOnSurfaceViewChangeListener(new MediaPlayer.OnSurfaceViewChangeListener() {
			@Override
			public void onDestroy() {

			}

			@Override
			public void onCreate() {
				// The help mask appears when a surface is created and is hidden again when
				// buffering ends.
				mRootView.findViewById(R.id.mp_help_mask).setVisibility(View.VISIBLE);
			}
		});

		mProgress
				.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
					public void onPositionChanged(Slider slider,
							boolean fromUser, float oldPos, float newPos,
							int oldValue, int newValue) {
						if (!mIsLive && fromUser) {
							// The slider runs from 0 to 1000, so the value is a per-mille of the
							// duration: 250 on a 120000 ms video seeks to 30000 ms.
							double pos = (double) newValue / 1000.0
									* (double) mVideoView.getDuration();
							// A paused video is started before seeking, so dragging the slider
							// also resumes playback.
							if (mVideoView.isPlaying() != true)
								mVideoView.start();
							mVideoView.seekTo(Math.round(pos));
							
						}
					}
				});

		controlInAnim = AnimationUtils.loadAnimation(activity,R.anim.mp_bottom_enter);
		controlOutAnim = AnimationUtils.loadAnimation(activity,R.anim.mp_bottom_out);
		topInAnim = AnimationUtils.loadAnimation(activity,R.anim.mp_top_enter);
		topOutAnim = AnimationUtils.loadAnimation(activity,R.anim.mp_top_out);
		leftInAnim = AnimationUtils.loadAnimation(activity,R.anim.push_left_in);
		leftOutAnim = AnimationUtils.loadAnimation(activity,R.anim.push_left_out);
		rightInAnim = AnimationUtils.loadAnimation(activity,R.anim.push_right_in);
		rightOutAnim = AnimationUtils.loadAnimation(activity,R.anim.push_right_out);

		// Both flags start false so the first showMPBar call animates the bar in.
		mFullScreen = false;
		mBarShowing = false;

		updateFullScreen();
		setProgress();

		mVideoView.requestFocus();
		mMediaBar.requestFocus();
	}

	/**
	 * Highlights the child at position and clears the background of all the others.
	 */
	private void changeChooseTextViewStatus(int position) {
		for (int i = 0; i < mViewChooseScale.getChildCount(); i++) {
			View child = mViewChooseScale.getChildAt(i);
			if (i != position)
				child.setBackgroundResource(io.vov.vitamio.R.color.transparent);// 未选中的背景色为透明色(透出底部背景)
			else
				child.setBackgroundResource(R.color.black_gray);// 选中后的背景为灰黑色
		}
	}

	private void controlVolume(float percent) {
		// Volume and seek overlays share screen space, so the seek overlay is hidden before the
		// volume dial shows.
		if (mPlayProgressLayout.getVisibility() == View.VISIBLE)
			mPlayProgressLayout.setVisibility(View.GONE);
		mVolumeBrightProgressView.setVisibility(View.VISIBLE);
		// With mMaxVolume 15, mVolume 5 and percent 0.2, v is 3 + 5 = 8; setVolume clamps
		// out-of-range results.
		int v = (int) (mMaxVolume * percent) + mVolume;
		setVolume(v);
		sendGestrueHandleMsg();
	}

	public void resume() {
		// These three wrappers do nothing if attach has not run yet.
		if (mVideoView != null) {
			mVideoView.resume();
		}
	}

	public void pause() {
		if (mVideoView != null) {
			mVideoView.pause();
			updatePausePlay();
		}
	}

	public void start() {
		if (mVideoView != null) {
			mVideoView.start();
			updatePausePlay();
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// Playback is stopped also while paused or still preparing, and the view is hidden.
		mVideoView.stopPlayback();
		mVideoView.setVisibility(View.GONE);
	}

	public boolean isFullScreen() {
		return mFullScreen;
	}

	/**
	 * True while in the full-screen layout; read by the gesture, bar and button-icon code.
	 */
	private boolean mFullScreen;

	public void setVideoPath(String strVideoFile) {
		if (!mMediaPath.equals(strVideoFile)) {
			mMediaPath = strVideoFile;
			mVideoView.setVisibility(View.VISIBLE);
			// A blank or whitespace-only path is still stored and makes the view visible, but
			// loads nothing and fires no listener.
			if (strVideoFile.trim().length() > 0) {
				mVideoView.setVideoURI(Uri.parse(mMediaPath));
				mVideoView.requestFocus();
				// The info listener is registered here, so buffering events are handled only for
				// media opened through this method.
				mVideoView.setOnInfoListener(this);
				mLoading.setVisibility(View.VISIBLE);
				// Percent text stays hidden until a buffering-start event shows it.
				mTxtBufferProgress.setVisibility(View.GONE);
				if (mBufferingListener != null) {
					mBufferingListener.onBuffering(0);
				}
			}
		}
	}

	/**
	 * 播放或暂停
	 */
	private void handlePlayOrPause() {
		// Play/pause presses during buffering are ignored, so buffering events decide whether
		// playback resumes.
		if (!mVideoView.isBuffering()) {
			if (mVideoView.isPlaying() == true) {
				mVideoView.pause();
			} else {
				mVideoView.start();
			}
			updatePausePlay();
		}
	}

	private void updateFullScreen() {
		if (mBtnFullScreen != null) {
			if (mFullScreen == true) {
				// Image level 1 draws the full-screen state of the button and level 0 the normal
				// state.
				mBtnFullScreen.setImageLevel(1);
			} else {
				mBtnFullScreen.setImageLevel(0);
			}
		}
	}

	/**
	 * 设置系统音量
	 */
	private void setVolume(int v) {
		// Clamped into 0..mMaxVolume before use.
		if (v > mMaxVolume) {
			v = mMaxVolume;
		} else if (v < 0) {
			v = 0;
		}
		mAM.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
		// Dial shows percent of max: 8 of 15 gives 800 / 15 = 53.
		mVolumeBrightProgressView.setCurrentProgress(v * 100 / mMaxVolume);
	}

	/**
	 * 发延时消息隐藏屏幕手势操作View
	 */
	private void sendGestrueHandleMsg() {
		// Clearing the earlier message first leaves only one pending hide.
		mHandler.removeMessages(PlayerMsg.PLAYER_HIDE_GESTRUE);
		Message newmsg = mHandler
				.obtainMessage(PlayerMsg.PLAYER_HIDE_GESTRUE);
		mHandler.sendMessageDelayed(newmsg,
				2000);
	}

	/**
	 * 设置播放进度条与播放时间
	 */
	private void setProgress() {
		long curPos = mVideoView.getCurrentPosition();
		long dur = mVideoView.getDuration();
		// With zero duration the slider is left unchanged, but both time labels are still written.
		if (mProgress != null && dur > 0) {
			// Per-mille position: 30000 of 120000 ms gives 250, matching the slider's 0..1000
			// range.
			long lPer = 1000L * curPos / dur;
			mProgress.setValue((int) lPer, false);
		}
		mTxtCurrentTime.setText(StringUtils.generateTime(curPos));
		mTxtTotalTime.setText(StringUtils.generateTime(dur));
	}

	/**
	 * 发送隐藏播放控制条事件
	 */
	private void sendMPBarHandleMessage(int delay) {
		// The immediate refresh starts the 500 ms update loop in mHandler.
		mHandler.sendEmptyMessage(PlayerMsg.PLAYER_UPDATE_INFO);
		Message msg = mHandler
				.obtainMessage(PlayerMsg.PLAYER_HIDE_CONTROLBAR);
		// A hide is scheduled only when delay is positive, so showMPBar(0) leaves the bar up until
		// something else hides it.
		if (delay > 0) {
			try {
				mHandler.removeMessages(PlayerMsg.PLAYER_HIDE_CONTROLBAR);
				mHandler.sendMessageDelayed(msg, delay);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	/**
	 * 显示播放控制条
	 * 
	 * @param delay
	 */
	protected void showMPBar(int delay) {
		// The bar animates in only when hidden; later calls just refresh the top bar and the hide
		// timer.
		if (mBarShowing == false) {
			setProgress();
			mMediaBar.setVisibility(View.VISIBLE);
			mMediaBar.startAnimation(controlInAnim);
			mMediaBar.requestFocus();

			mBarShowing = true;

		}
		// In full screen, the top bar and lock come back with the control bar.
		if (isFullScreen() && !isTopMsgShowing) {// 当处于全屏,而lock与top控制栏被隐藏状态下的处理操作
			showTopMsg();
			handleLock(true);
		}
		updateTopMsg();
		updatePausePlay();
		sendMPBarHandleMessage(delay);
	}

	/**
	 * 隐藏播放控制条
	 */
	protected void hideMPBar() {
		// Stops the progress loop and closes the top bar, lock and chooser together with the bar.
		if (mBarShowing == true) {
			try {

				mHandler.removeMessages(PlayerMsg.PLAYER_UPDATE_INFO);
				if (isTopMsgShowing) {
					hideTopMsg();
				}
				if (isLockShowing)
					handleLock(false);
				if (isChooseScaleShowing)
					handleChooseScaleView();
				mBarShowing = false;
				mMediaBar.setVisibility(View.GONE);
				mMediaBar.startAnimation(controlOutAnim);

			} catch (IllegalArgumentException ex) {

			}

		}
	}

	/**
	 * 处理改变画面宽高比例View(选择靠右侧显隐操作)
	 */
	private void handleChooseScaleView() {
		// isChooseScaleEnable follows visibility, so the item listeners act only while the chooser
		// is shown.
		if (isChooseScaleShowing) {
			isChooseScaleEnable = false;
			mViewChooseScale.setVisibility(View.GONE);
			mViewChooseScale.startAnimation(rightOutAnim);
		} else {
			mViewChooseScale.setVisibility(View.VISIBLE);
			mViewChooseScale.startAnimation(rightInAnim);
			isChooseScaleEnable = true;
		}
		isChooseScaleShowing = !isChooseScaleShowing;
	}

	/**
	 * 处理锁屏View(靠左侧显隐操作)
	 * 
	 * @param isShowing
	 *            是否设为显示状态
	 */
	private void handleLock(boolean isShowing) {
		// Shows or hides the lock button with a slide from the left.
		mImageViewLock.setVisibility(isShowing ? View.VISIBLE : View.GONE);
		mImageViewLock.startAnimation(isShowing ? leftInAnim : leftOutAnim);
		isLockShowing = !isLockShowing;
	}

	/**
	 * 显示顶部播放context的信息
	 */
	private void showTopMsg() {
		// The top bar shows the live name, system time and battery level.
		mLinearLayoutTop.setVisibility(View.VISIBLE);
		mLinearLayoutTop.startAnimation(topInAnim);
		isTopMsgShowing = true;
	}

	/**
	 * 隐藏顶部播放context的信息
	 */
	private void hideTopMsg() {
		mLinearLayoutTop.setVisibility(View.GONE);
		mLinearLayoutTop.startAnimation(topOutAnim);
		isTopMsgShowing = false;
	}

	/**
	 * 隐藏屏幕手势控制View
	 */
	private void hideGestrueView() {
		// Also clears the pending hide message, since both overlays are already gone.
		mVolumeBrightProgressView.setVisibility(View.GONE);
		mPlayProgressLayout.setVisibility(View.GONE);
		mHandler.removeMessages(PlayerMsg.PLAYER_HIDE_GESTRUE);
	}

	private void updateTopMsg() {
		// Called on every showMPBar, so the time and battery level are current whenever the bar
		// appears.
		updateDateTime();
		updateBatteryLevel();
	}

	/**
	 * 更新系统当前时间
	 */
	private void updateDateTime() {
		mTxtTime.setText(DateUtil.getDateTime());
	}

	/**
	 * 更新电量level
	 */
	private void updateBatteryLevel() {
		// Shows the last value given to setBatteryLevel.
		mSmartBatteryLevel.setPower(mBatteryLevel);
	}

	/**
	 * 设置电量级别
	 * 
	 * @param level
	 */
	public void setBatteryLevel(int level) {
		// Stored only; it reaches the view the next time the bar is shown.
		mBatteryLevel = level;
	}

	/**
	 * 设置当前是否充电
	 * 
	 * @param isCharging
	 */
	public void setBatteryCharging(boolean isCharging) {
		mSmartBatteryLevel.setCharging(isCharging);
	}

	/**
	 * 设置直播名称
	 * 
	 * @param name
	 */
	public void setLiveName(String name) {
		mTxtLiveName.setText(name);
	}

	// 设置蒙板的背景图
	public void setMaskBg(String strPicUrl) {
		// The mask is shown even without an image URL; clicking it then plays the path set by
		// setPlayPath.
		mask.setVisibility(View.VISIBLE);
		if (strPicUrl != null && !"".equals(strPicUrl))
			ImageLoader.getInstance().displayImage(strPicUrl, maskbg, type_first_options);
	}

	/**
	 * 设置播放文件路径
	 * 
	 * @param path
	 */
	public void setPlayPath(String path) {
		// Read when the mask is clicked; it is not loaded until then.
		playPath = path;
	}

	/**
	 * update pause start button status
	 */
	protected void updatePausePlay() {
		// The button image follows the VideoView's playing state: level 1 while playing, 0
		// otherwise.
		boolean states = mVideoView.isPlaying();
		if (mBtnPlayPause != null) {
			if (states == true) {
				mBtnPlayPause.setImageLevel(1);
			} else {
				mBtnPlayPause.setImageLevel(0);
			}
		}
	}

	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	/**
	 * 触摸操作监听器
	 */
	private class MPTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mGestures.onTouchEvent(event);
			// Returning true consumes every touch on the root view.
			return true;
		}
	}

}
