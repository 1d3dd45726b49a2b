// Stand-in for the Vitamio player library (native video player): the player core handed to the
// listeners. Nothing is decoded; it only keeps the playing state and a playback clock
// (position in ms, moving with the playback speed while playing).
package io.vov.vitamio;

import android.os.SystemClock;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int VIDEOCHROMA_RGB565 = 0;

	private boolean mPlaying;
	private long mPosition;
	private long mClockStart;
	private float mSpeed = 1.0f;

	public void start() {
		if (!mPlaying) {
			mClockStart = SystemClock.uptimeMillis();
			mPlaying = true;
		}
	}

	public void pause() {
		mPosition = getCurrentPosition();
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void seekTo(long msec) {
		mPosition = msec;
		mClockStart = SystemClock.uptimeMillis();
	}

	public long getCurrentPosition() {
		if (!mPlaying)
			return mPosition;
		// Unlike the real player, this clock never stops at the end of the media; it keeps
		// counting while playing.
		return mPosition + (long) ((SystemClock.uptimeMillis() - mClockStart) * mSpeed);
	}

	public void setPlaybackSpeed(float speed) {
		seekTo(getCurrentPosition());
		mSpeed = speed;
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	/** Added locally to the library: told when the video surface is created and destroyed. */
	public interface OnSurfaceViewChangeListener {
		void onCreate();

		void onDestroy();
	}
}
