/*
 * Plays a single media path through an embedded VideoView inside a custom view group, with a seek
 * bar, time labels, a play/pause toggle and buttons whose clicks are handed to an FMController.
 * setPath stores the path, and openPlayer wires listeners to the player. When preparation
 * finishes, start begins playback and posts PLAYER_UPDATE_INFO, which mHandler turns into a seek
 * bar and time refresh every 500 ms for as long as the player reports playing. mCurrentState is
 * shared by the playback methods, and isInPlaybackState gates seeking, position and duration on
 * it. The play/pause CheckBox calls start or pause when its state changes, and onInfo resyncs it
 * after buffering, so buffering also runs those methods.
 */
package io.vov.vitamio.fm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.R;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.Log;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host must be created with a FragmentActivity context, since initView casts it to obtain the
 * support fragment manager for the pager.
 */
public class FMView extends ViewGroup implements View.OnClickListener,
        MediaController.MediaPlayerControl, MediaPlayer.OnInfoListener {
    /**
     * Lifecycle values stored in mCurrentState; ERROR, IDLE and PREPARING are the states
     * isInPlaybackState treats as not ready for seeking or position queries.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int PLAYER_SHOW_CTROLBAR = 11;//show
    /**
     * The one message code mHandler acts on: on receipt it refreshes progress and reposts itself
     * while the player is playing.
     */
    public static final int PLAYER_UPDATE_INFO = 12;
    public static final int PLAYER_BUFFER_PROGRESS = 13;
    public static final int PLAYER_HIDE_GESTRUE = 14;
    //utils
    private Context mContext;

    public VideoView mPlayer = null;
    private String path = null;
    private int mCurrentState = STATE_IDLE;//status of media player
    /**
     * Chooses the progress display: when true the seek bar is pinned full and releasing the thumb
     * does not seek; when false the bar tracks position against duration. It starts true, so
     * setIsLive(false) is needed before user seeks work.
     */
    private boolean currentIsLive = true;

    /**
     * UI
     */
    private ImageButton back;
    private ImageView last;
    private ImageView next;
    private CheckBox play_pause;
    private ImageView share;
    private TextView allTime;
    private TextView currentTime;
    private SeekBar controlProgress;
    private TextView host;

    private TextView title;

    private String titleText = null;

    private View rootView;

    private ViewPager mViewpager;

    private CircleIndicator mCircleIndicator;

    private ImageView cdGif;

    /**
     * Pages served by FMViewPagerAdapter, read by position; initView puts only the main fragment
     * in it, so the pager has one page.
     */
    private List<Fragment> mListFragment = new ArrayList<Fragment>();
    
    //fragment
    private FMPlayMainFragment mFMPlayMainFragment;
    private FMListFragment mFMListFragment;
    
  //loading
    private View mLoading = null;

    /**
     * Cached duration in milliseconds; -1 means unknown, and getDuration fills it from the player
     * once it reports a positive value.
     */
    private long mDuration;
    /**
     * Position requested by seekTo before playback was ready; applied in onPrepared when positive
     * and cleared by setPath.
     */
    private long mSeekWhenPrepared;

    private FMController mFMController;
    
    public FMView(Context context) {
        super(context);
        initView(context);
    }

    public FMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FMView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    

    public void setFMController(FMController controller){
    	mFMController = controller;
    }

    /**
     * Builds the child views, wires their listeners and leaves previous and next disabled until
     * setListPath enables them.
     */
    @SuppressLint("InflateParams")
    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.fm_layout, null);
        addView(rootView);

        back = (ImageButton) rootView.findViewById(R.id.fm_back_b);
        back.setOnClickListener(this);
        mFMPlayMainFragment = new FMPlayMainFragment();
        mListFragment.add(mFMPlayMainFragment);

        // These two lookups search this view group rather than rootView, and they only succeed
        // because rootView was already added as a child above.
        mViewpager = (ViewPager) findViewById(R.id.fm_viewpager);
        mCircleIndicator = (CircleIndicator) findViewById(R.id.fm_indicator);

        // The cast throws ClassCastException unless the context is a FragmentActivity.
        mViewpager.setAdapter(new FMViewPagerAdapter(
                ((FragmentActivity) mContext).getSupportFragmentManager()));
        mCircleIndicator.setViewPager(mViewpager);

        mCircleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mLoading = rootView.findViewById(R.id.fm_loading);

        title = (TextView) rootView.findViewById(R.id.fm_title);
        host = (TextView) rootView.findViewById(R.id.fm_host);
        cdGif = (ImageView) rootView.findViewById(R.id.fm_cd);

        currentTime = (TextView) rootView.findViewById(R.id.fm_play_curret_time);

        controlProgress = (SeekBar) rootView.findViewById(R.id.mp_control_progress);
        // Progress is kept in thousandths of the track, so the seek and refresh math divides or
        // multiplies by 1000.
        controlProgress.setMax(1000);
        controlProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Forwards to this listener's own empty onProgressChanged, so touching the bar has
                // no effect until the thumb is released.
                onProgressChanged(seekBar, seekBar.getProgress(), true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only non-live streams seek; the thumb position is scaled to milliseconds, so
                // progress 250 on a 200000 ms track seeks to 50000 ms.
                if (!currentIsLive) {
                    long duration = getDuration();
                    double dPercent = seekBar.getProgress() / 1000.0;
                    double dSeekingPos = dPercent * duration;
                    seekTo(Math.round(dSeekingPos));
                }
            }
        });

        allTime = (TextView) rootView.findViewById(R.id.fm_play_all_time);

        play_pause = (CheckBox) rootView.findViewById(R.id.fm_play_pause);
        // The listener fires only when the checked state actually changes, including programmatic
        // changes from updatePausePlay, so the toggle drives start and pause in both directions.
        play_pause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    start();
                } else {
                    pause();
                }
            }
        });
        last = (ImageView) rootView.findViewById(R.id.fm_last);
        next = (ImageView) rootView.findViewById(R.id.fm_next);

        // Previous and next stay disabled with dimmed images until setListPath receives a non-null
        // value.
        last.setEnabled(false);
        last.setImageResource(R.drawable.fm_last2);
        next.setEnabled(false);
        next.setImageResource(R.drawable.fm_next2);
        share = (ImageView) rootView.findViewById(R.id.fm_share);
        share.setOnClickListener(this);

        mPlayer = (VideoView) rootView.findViewById(R.id.mp_videoview);
        // Sets the player's output pixel format to RGB565.
        mPlayer.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);

    }

    /**
     * Any non-null value enables previous and next and attaches their click listeners; null
     * disables them again. The string itself is not stored.
     */
    public void setListPath(String listpath){
        if(listpath != null){
            last.setEnabled(true);
            last.setImageResource(R.drawable.fm_last);
            next.setEnabled(true);
            next.setImageResource(R.drawable.fm_next);
            last.setOnClickListener(this);
            next.setOnClickListener(this);
        }else{
            last.setEnabled(false);
            last.setImageResource(R.drawable.fm_last2);
            next.setEnabled(false);
            next.setImageResource(R.drawable.fm_next2);
        }

    }

    /**
     * Null or empty text is ignored, leaving the previous label in place.
     */
    public void setHost(String hosttext){
        if(!TextUtils.isEmpty(hosttext)){
            host.setText(hosttext);
        }

    }

    /**
     * Same rule as setHost: null or empty input keeps the current title.
     */
    public void setTitle(String str_title){
        if(!TextUtils.isEmpty(str_title)){
            title.setText(str_title);
        }

    }
    /**
     * Live mode pins the bar to its maximum and updates only the elapsed time. Otherwise the bar
     * holds position in thousandths of the duration: 30000 ms of 120000 ms gives 1000 * 30000 /
     * 120000 = 250. While the duration is not positive, the buffer percentage 0–100 is scaled by
     * 10 onto the secondary bar instead.
     */
    private void setProgress() {
        long curPos = getCurrentPosition();
        long dur = getDuration();
        if(currentIsLive){
        	if (controlProgress != null) {
        		controlProgress.setProgress(controlProgress.getMax());
        		currentTime.setText(StringUtils.generateTime(curPos));
        	}
        }else{
        	if (controlProgress != null) {
        		if (dur > 0) {
        			long lPer = 1000 * curPos / dur;
        			controlProgress.setProgress((int) lPer);
        		} else {
        			int n = getBufferPercentage();
        			controlProgress.setSecondaryProgress(n * 10);
        		}
        	}
        	currentTime.setText(StringUtils.generateTime(curPos));
        	allTime.setText(StringUtils.generateTime(dur));
        }
        
    }

    /**
     * Clears any pending seek before opening; failures from openPlayer are printed, not rethrown.
     */
    public void setPath(String path) {
        this.path = path;
        mSeekWhenPrepared = 0;
        try {
            openPlayer();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    public void setFMBackground(int colorId){
        rootView.setBackgroundResource(colorId);
        requestLayout();
        invalidate();
    }

    public void setFMImage(int drawableId){
        cdGif.setImageResource(drawableId);
        requestLayout();
        invalidate();
    }

    /**
     * Takes effect at the next progress refresh or seek release; it does not reopen the player.
     */
    public void setIsLive(boolean b) {
        currentIsLive = b;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int mTotalHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int measureHeight = childView.getMeasuredHeight();
            int measuredWidth = childView.getMeasuredWidth();
            childView.layout(l, mTotalHeight, l + measuredWidth,
                    mTotalHeight + measureHeight);
            mTotalHeight += measureHeight;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Returns the spec size for AT_MOST and EXACTLY; UNSPECIFIED matches no case and yields 0.
     */
    private int measureWidth(int pWidthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);// 得到模式
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);// 得到尺寸

        switch (widthMode) {
            /**
             * mode共有三种情况，取值分别为MeasureSpec.UNSPECIFIED, MeasureSpec.EXACTLY,
             * MeasureSpec.AT_MOST。
             *
             *
             * MeasureSpec.EXACTLY是精确尺寸， 当我们将控件的layout_width或layout_height指定为具体数值时如andorid
             * :layout_width="50dp"，或者为FILL_PARENT是都是控件大小已经确定的情况，都是精确尺寸。
             *
             * MeasureSpec.AT_MOST是最大尺寸，当控件的layout_width或layout_height指定为WRAP_CONTENT
             * 时，控件大小一般随着控件的子空间或内容进行变化，此时控件尺寸只要不超过父控件允许的最大尺寸即可。
             * 因此，此时的mode是AT_MOST，size给出了父控件允许的最大尺寸。
             *
             * MeasureSpec.UNSPECIFIED是未指定尺寸，这种情况不多，一般都是父控件是AdapterView，
             * 通过measure方法传入的模式。
             */
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                // 建议该视图的尺寸为支持的尺寸
                result = widthSize;
                break;
        }
        return result;
    }

    /**
     * Same rule as measureWidth, applied to the vertical spec.
     */
    private int measureHeight(int pHeightMeasureSpec) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);

        switch (heightMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = heightSize;
                break;
        }
        return result;
    }
    @Override
    public void start() {
        mPlayer.start();
        mCurrentState = STATE_PLAYING;
        mFMPlayMainFragment.animStart();
        Message newmsg = mHandler.obtainMessage(PLAYER_UPDATE_INFO);
        mHandler.sendMessage(newmsg);

    }

    @Override
    public void pause() {
        mPlayer.pause();
        mFMPlayMainFragment.animPause();
        mCurrentState = STATE_PAUSED;
        mHandler.removeMessages(PLAYER_UPDATE_INFO);

    }
    
    /**
     * mPlayer is assigned only in initView, so after stop releases it this view cannot play again.
     */
    public void stop(){
    	release();
    }

    @Override
    public long getDuration() {
        if (isInPlaybackState()) {
            if (mDuration > 0) {
                return mDuration;
            }
            mDuration = mPlayer.getDuration();
            return mDuration;
        }
        mDuration = -1;
        return mDuration;
    }

    @Override
    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            mPlayer.seekTo(pos);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = pos;
        }

    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mPlayer.getBufferPercentage();
    }

    /**
     * Returns early when no path is set or Vitamio reports it is not initialized. Otherwise it
     * resets the cached duration, points the VideoView at the URI and registers listeners, and
     * playback begins later in onPrepared.
     */
    private void openPlayer() throws IOException {
        if (path == null || !Vitamio.isInitialized(mContext)) {
            return;
        }

        try {
            mDuration = -1;
            // Set the target file to play
            mPlayer.setVideoURI(Uri.parse(path));
            mPlayer.setOnCompletionListener(mCompletionListener);
            mPlayer.setOnErrorListener(mErrorListener);
            mPlayer.setOnInfoListener(this);
            // Player buffer size of 1024 * 16 = 16384 bytes.
            mPlayer.setBufferSize(1024 * 16);
            mCurrentState = STATE_PREPARING;

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// start sets PLAYING, and the state is then set to PREPARED; both pass
					// isInPlaybackState, so the pending seek below goes straight to the player.
					FMView.this.start();
					mCurrentState = STATE_PREPARED;
					if (mSeekWhenPrepared > 0)
						seekTo(mSeekWhenPrepared);
					// Hides the loading view once preparation finishes.
					mLoading.setVisibility(View.INVISIBLE);

				}
			});

        } catch (IllegalArgumentException e) {
            // A path the player rejects leaves the view in ERROR, so position and duration queries
            // return their fallbacks.
            mCurrentState = STATE_ERROR;

        }
    }

    /**
     * The null check makes repeated calls do nothing; queued refresh messages are dropped before
     * mPlayer is cleared.
     */
    private void release() {
        if (mPlayer != null) {
            mPlayer.stopPlayback();
            mHandler.removeMessages(PLAYER_UPDATE_INFO);
            mPlayer = null;
            mCurrentState = STATE_IDLE;
        }
    }

    protected boolean isInPlaybackState() {
        return (mPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d("onCompletion");
            mCurrentState = STATE_PLAYBACK_COMPLETED;
        }
    };

    /**
     * Buffering start pauses a playing player and shows the loading view; buffering end restarts
     * the player if it is not playing and hides the view. updatePausePlay then sets the toggle,
     * and a change there calls pause or start, which also drive the fragment animation and the
     * refresh loop.
     */
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mLoading.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!isPlaying()) {
                    mPlayer.start();
                }
                mLoading.setVisibility(View.GONE);
                break;
        }
        updatePausePlay();
        return false;
    }
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            mCurrentState = STATE_ERROR;
            return true;
        }
    };
    protected void updatePausePlay() {
        // Mirrors the player's actual state onto the toggle; since setChecked notifies the
        // listener on change, this can call start or pause.
        boolean bisplay = mPlayer.isPlaying();
        if (play_pause != null) {
            play_pause.setChecked(bisplay);
        }
    }
    private boolean hasFMController(){
    	return mFMController != null;
    }
    @Override
    public void onClick(View v) {
    	if(v == last){
    		if(hasFMController())
    			mFMController.onPrevious();
    	}else if(v == next){
    		if(hasFMController())
    			mFMController.onNext();
    	}else if(v == share){
    		if(hasFMController())
    			mFMController.onShare();
    	}else if(v == back){
    		if(hasFMController())
    			mFMController.onBack();
    	}
    	
    }


    /**
     * Serves pages straight from mListFragment, so a fragment added to that list is only shown
     * after notifyDataSetChanged.
     */
    public class FMViewPagerAdapter extends FragmentPagerAdapter {
        public FMViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void notifyDataSetChanged() {//implement it if you want to update date dynamically
            super.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return mListFragment.get(position);

        }

        @Override
        public int getCount() {
            return mListFragment.size();
        }

    }
    /**
     * Receives this view's button actions; supplied through setFMController.
     */
    public interface FMController{
    	void onPrevious();
    	void onNext();
    	void onBack();
    	void onShare();
    	void onPhone();
    	void onCollect();
    	void onShowList();
    	
    }
    /**
     * The handler binds to the looper of the thread that constructs the view, so setProgress
     * updates the views on that thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == PLAYER_UPDATE_INFO) {
                setProgress();
                // release removes the queued refresh, so none runs on the released player.
                if (mPlayer == null)
                    return;
                // Reposting only while playing ends the loop on pause, completion or buffering; a
                // later start begins it again.
                if (mPlayer.isPlaying()) {
                    Message newmsg = mHandler
                            .obtainMessage(PLAYER_UPDATE_INFO);
                    mHandler.sendMessageDelayed(newmsg, 500);
                }
            }

        }

        ;
    };
}
