// Stand-in for the Vitamio player library (native video player): its setup entry point. The real
// library unpacks its native decoders into the app's data folder; the stand-in decodes nothing,
// so there is nothing to unpack and initializing only records that it was done.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
	private static volatile boolean sInitialized;

	public static boolean isInitialized(Context ctx) {
		// Ignores ctx, where the library checks its unpacked decoders.
		return sInitialized;
	}

	public static boolean initialize(Context ctx) {
		sInitialized = true;
		return true;
	}
}
