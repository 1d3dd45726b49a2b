// Stand-in for the Vitamio player library (native video player): the check an Activity makes
// before using the player. The real one sends the user to an unpacking screen first; the
// stand-in's setup is instant, so it initializes in place and lets the Activity go on.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity ctx) {
		return Vitamio.isInitialized(ctx) || Vitamio.initialize(ctx);
	}
}
