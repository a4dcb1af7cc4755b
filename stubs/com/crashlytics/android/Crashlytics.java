package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics, a crash-reporting service that can't be had here: what would be
 * reported goes to the log.
 */
public class Crashlytics {

	private static final String tag = "Crashlytics";

	/**
	 * Keys are only logged, never attached to later crash reports as the real service does.
	 */
	public static void setString(String key, String value) {
		Log.i(tag, key + "=" + value);
	}

	public static void logException(Throwable throwable) {
		Log.e(tag, "Non-fatal exception", throwable);
	}
}
