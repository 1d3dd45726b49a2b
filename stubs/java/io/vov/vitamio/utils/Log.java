// Stand-in for the Vitamio player library (native video player): its log helper, a message
// format with arguments written to the Android log.
package io.vov.vitamio.utils;

public class Log {
	private static final String TAG = "Vitamio";

	public static void d(String msg, Object... args) {
		android.util.Log.d(TAG, args.length == 0 ? msg : String.format(msg, args));
	}

	public static void i(String msg, Object... args) {
		android.util.Log.i(TAG, args.length == 0 ? msg : String.format(msg, args));
	}
}
