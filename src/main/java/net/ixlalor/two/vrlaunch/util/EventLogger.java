/*
 * Logs each player event under the tag EventLogger, prefixed with the seconds since
 * sessionStartTimeMs.
 */
package net.ixlalor.two.vrlaunch.util;

import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.extractor.Extractor;

import java.util.Locale;

import net.ixlalor.two.vrlaunch.exoplayer.DemoPlayer;

/**
 * Logs a player's events with the seconds since {@link #sessionStartTimeMs}.
 */
public class EventLogger implements DemoPlayer.Listener, DemoPlayer.InfoListener,
		DemoPlayer.InternalErrorListener {

	private static final String tag = "EventLogger";
	/**
	 * Indexed by playbackState minus one, so states 1 to 5 map to these names in order and 3 logs
	 * buffering. Any other value throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] states = {"idle", "preparing", "buffering", "ready", "ended"};

	/**
	 * Must be set from SystemClock.elapsedRealtime, the clock that getSessionTime subtracts it
	 * from. Left at 0, it gives the time since boot.
	 */
	public long sessionStartTimeMs;

	public void endSession() {
		Log.d(tag, "end [" + getSessionTime() + "]");
	}

	@Override
	public void onStateChanged(boolean playWhenReady, int playbackState) {
		Log.d(tag, "state [" + getSessionTime() + ", " + playWhenReady + ", " + states[playbackState - 1] + "]");
	}

	@Override
	public void onError(Exception e) {
		Log.e(tag, "playerFailed [" + getSessionTime() + "]", e);
	}

	@Override
	public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
		Log.d(tag, "videoSizeChanged [" + width + ", " + height + ", " + pixelWidthHeightRatio + "]");
	}

	@Override
	public void onLoadStarted(Uri source, Extractor extractor) {
		Log.d(tag, "loadStarted [" + getSessionTime() + ", " + source + ", "
				+ (extractor == null ? "adaptive" : extractor.getClass().getSimpleName()) + "]");
	}

	@Override
	public void onRendererInitializationError(Exception e) {
		Log.e(tag, "internalError [" + getSessionTime() + ", rendererInitError]", e);
	}

	private String getSessionTime() {
		// Locale.US keeps a dot as the separator; 1234 ms after the start prints 1.23.
		return String.format(Locale.US, "%.2f", (SystemClock.elapsedRealtime() - sessionStartTimeMs) / 1000f);
	}
}
