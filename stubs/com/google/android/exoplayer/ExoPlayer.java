package com.google.android.exoplayer;

import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 1.x's engine (a media engine, not served): it decodes nothing. It keeps
 * play-when-ready, the playback state and the position, which runs on while it plays, and tells
 * its listeners when the state changes.
 */
public class ExoPlayer {

	public static final int STATE_IDLE = 1;
	public static final int STATE_PREPARING = 2;
	public static final int STATE_BUFFERING = 3;
	public static final int STATE_READY = 4;
	public static final int STATE_ENDED = 5;

	public interface Listener {
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);
	}

	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
	private boolean playWhenReady;
	private int playbackState = STATE_IDLE;
	private long positionMs;
	/**
	 * When the position last started running, or -1 while it stands.
	 */
	private long runningSinceMs = -1;

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	/**
	 * Takes the sources to play; with none there is nothing to play and the player stays idle.
	 */
	public void prepare(int sourceCount) {
		// Listeners hear PREPARING and then READY or IDLE at once, inside this call; the library's
		// player takes renderers and reports later through a handler.
		setState(STATE_PREPARING);
		setState(sourceCount > 0 ? STATE_READY : STATE_IDLE);
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		if (this.playWhenReady != playWhenReady) {
			this.playWhenReady = playWhenReady;
			setState(playbackState);
		}
	}

	public void seekTo(long positionMs) {
		this.positionMs = positionMs;
		if (runningSinceMs >= 0) {
			runningSinceMs = SystemClock.elapsedRealtime();
		}
	}

	public long getCurrentPosition() {
		return runningSinceMs < 0 ? positionMs
				: positionMs + SystemClock.elapsedRealtime() - runningSinceMs;
	}

	public void release() {
		setState(STATE_IDLE);
		listeners.clear();
	}

	private void setState(int playbackState) {
		positionMs = getCurrentPosition();
		// No duration is known, so the position grows without end and ENDED or BUFFERING is never
		// reached.
		runningSinceMs = playWhenReady && playbackState == STATE_READY ? SystemClock.elapsedRealtime() : -1;
		this.playbackState = playbackState;
		for (Listener listener : listeners) {
			listener.onPlayerStateChanged(playWhenReady, playbackState);
		}
	}
}
