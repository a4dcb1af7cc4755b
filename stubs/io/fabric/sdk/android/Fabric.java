package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric, which starts crash-reporting kits; the service can't be had here, so it
 * only logs which kits the app starts.
 */
public class Fabric {

	/**
	 * Returns nothing and accepts any objects, where the library's with takes kits and returns the
	 * Fabric instance.
	 */
	public static void with(Context context, Object... kits) {
		for (Object kit : kits) {
			Log.i("Fabric", context.getPackageName() + " started " + kit.getClass().getSimpleName());
		}
	}
}
