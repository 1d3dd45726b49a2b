// Stand-in for the Vitamio player library (native video player): of its playback control bar the
// app only implements the control interface, so only that is here.
package io.vov.vitamio.widget;

public class MediaController {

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
