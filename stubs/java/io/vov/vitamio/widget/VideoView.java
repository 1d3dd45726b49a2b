// Stand-in for the Vitamio player library (native video player): the video view. Nothing is
// decoded or drawn. It keeps the source, the playing state, a playback clock and the buffer
// state, and calls the listeners as the real view does: setting a source "prepares" it
// (onPrepared, then the buffer fills at once) on the main looper, and start() plays.
package io.vov.vitamio.widget;

import java.io.File;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
	private static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_ZOOM = 3;
	private static final int MEDIA_ERROR_UNKNOWN = 1;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Uri mUri;
	private MediaPlayer mMediaPlayer;
	private boolean mPrepared;
	private boolean mBuffering;
	private int mBufferPercentage;
	private int mVideoLayout = VIDEO_LAYOUT_SCALE;
	private float mAspectRatio;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnSurfaceViewChangeListener mOnSurfaceViewChangeListener;

	private final Runnable mPrepareTask = new Runnable() {
		public void run() {
			MediaPlayer mp = mMediaPlayer;
			mPrepared = true;
			if (mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(mp);
			// Nothing has to come over a network, so the buffer fills at once.
			mBuffering = true;
			if (mOnInfoListener != null)
				mOnInfoListener.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
			mBufferPercentage = 100;
			if (mOnBufferingUpdateListener != null)
				mOnBufferingUpdateListener.onBufferingUpdate(mp, mBufferPercentage);
			mBuffering = false;
			if (mOnInfoListener != null)
				mOnInfoListener.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		}
	};

	// A local file that does not exist cannot be opened; an error not handled by the listener
	// ends playback.
	private final Runnable mErrorTask = new Runnable() {
		public void run() {
			MediaPlayer mp = mMediaPlayer;
			boolean handled = mOnErrorListener != null
					&& mOnErrorListener.onError(mp, MEDIA_ERROR_UNKNOWN, 0);
			if (!handled && mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(mp);
		}
	};

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		openVideo();
	}

	private void openVideo() {
		mHandler.removeCallbacks(mPrepareTask);
		mHandler.removeCallbacks(mErrorTask);
		mMediaPlayer = new MediaPlayer();
		mPrepared = false;
		mBufferPercentage = 0;
		String scheme = mUri.getScheme();
		// Only a missing local file fails here; any network address prepares, even one that would
		// never answer, unlike the real player.
		boolean local = scheme == null || "file".equals(scheme);
		mHandler.post(local && !new File(mUri.getPath()).exists() ? mErrorTask : mPrepareTask);
	}

	public void start() {
		// A start() before preparing is dropped here, where the real view remembers it and plays
		// once prepared.
		if (mPrepared)
			mMediaPlayer.start();
	}

	public void pause() {
		if (mPrepared)
			mMediaPlayer.pause();
	}

	/** Opens the source again after stopPlayback(). */
	public void resume() {
		if (mMediaPlayer == null && mUri != null)
			openVideo();
	}

	public void stopPlayback() {
		mHandler.removeCallbacks(mPrepareTask);
		mHandler.removeCallbacks(mErrorTask);
		mMediaPlayer = null;
		mPrepared = false;
		mBuffering = false;
	}

	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	public boolean isBuffering() {
		return mBuffering;
	}

	public void seekTo(long msec) {
		if (mPrepared)
			mMediaPlayer.seekTo(msec);
	}

	public long getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	/** -1 until prepared; then 0, the length being unknown as nothing is decoded. */
	public long getDuration() {
		return mPrepared ? 0 : -1;
	}

	public int getBufferPercentage() {
		return mBufferPercentage;
	}

	// No decoder, so the decoding settings have nothing to act on.
	public void setBufferSize(int bufSize) {
	}

	public void setVideoChroma(int chroma) {
	}

	public void setHardwareDecoder(boolean hardware) {
	}

	/**
	 * Sizes the view to the given width/height ratio inside the space it gets: fitted whole in
	 * VIDEO_LAYOUT_SCALE, covering it in VIDEO_LAYOUT_ZOOM. A ratio of 0 (the video's own, unknown
	 * here) or any other layout fills the space.
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
		mVideoLayout = layout;
		mAspectRatio = aspectRatio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		if (mAspectRatio > 0 && width > 0 && height > 0
				&& (mVideoLayout == VIDEO_LAYOUT_SCALE || mVideoLayout == VIDEO_LAYOUT_ZOOM)) {
			boolean wider = width > height * mAspectRatio;
			if (wider == (mVideoLayout == VIDEO_LAYOUT_SCALE))
				width = (int) (height * mAspectRatio);
			else
				height = (int) (width / mAspectRatio);
		}
		setMeasuredDimension(width, height);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnSurfaceViewChangeListener(MediaPlayer.OnSurfaceViewChangeListener l) {
		mOnSurfaceViewChangeListener = l;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mOnSurfaceViewChangeListener != null)
			mOnSurfaceViewChangeListener.onCreate();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mOnSurfaceViewChangeListener != null)
			mOnSurfaceViewChangeListener.onDestroy();
	}
}
