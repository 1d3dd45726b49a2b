// Stand-in for the Vitamio player library (native video player): its playback control bar.
// The app only implements the control interface, so the bar itself shows nothing.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {
	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface MediaPlayerControl {
		void start();

		void pause();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long pos);

		boolean isPlaying();

		int getBufferPercentage();
	}
}
