/*
 * Opens a VR player for one video. onCreate starts the stream load for the intent's video id, the
 * parent activity calls onStreamsLoaded or onLoadError when it ends, and the chosen streams go to
 * playStream. A local broadcast of the refresh action starts the same load again, so the streams
 * are replaced while the screen stays open. Errors from loading and from the player both end as a
 * long toast of the exception's message.
 */
package net.ixlalor.two.vrlaunch.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import net.ixlalor.two.vrlaunch.models.StreamingConnection.Quality;
import net.ixlalor.two.vrlaunch.youtube.AudioVideoStreams;
import net.ixlalor.two.vrlaunch.youtube.YouTubeUtility;

/**
 * Plays the YouTube video that the launch intent names, with the streams chosen by the intent's
 * bandwidth or, without one, by its connection quality, and loads the streams again when the
 * refresh alarm fires.
 */
public class VrVideoActivity extends CardboardExoPlayerActivity {

	public static final String EXTRA_VIDEO_ID = "video_id";
	/**
	 * A {@link Quality} name; GOOD when absent.
	 */
	public static final String EXTRA_QUALITY = "quality";
	/**
	 * An int; 0 or absent chooses by quality.
	 */
	public static final String EXTRA_MAX_BANDWIDTH_KBPS = "max_bandwidth_kbps";

	/**
	 * Reloads with the id the activity was started with, so the refresh broadcast needs no extras
	 * of its own.
	 */
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadStreams(getIntent().getStringExtra(EXTRA_VIDEO_ID));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the whole life of the activity and removed in onDestroy, so a broadcast
		// after that reaches nothing here.
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
				new IntentFilter("action_refresh_stream_list"));
		loadStreams(getIntent().getStringExtra(EXTRA_VIDEO_ID));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	protected void onStreamsLoaded(AudioVideoStreams streams) {
		String quality = getIntent().getStringExtra(EXTRA_QUALITY);
		// A quality name that is not one of the enum's constants makes valueOf throw
		// IllegalArgumentException here.
		playStream(YouTubeUtility.selectStreams(streams, quality == null ? Quality.GOOD : Quality.valueOf(quality),
				getIntent().getIntExtra(EXTRA_MAX_BANDWIDTH_KBPS, 0)));
	}

	@Override
	protected void onLoadError(Exception error) {
		onError(error);
	}

	// ExoPlayerHandler.OnExoPlayerListener implementation

	@Override
	public void onStateChanged(boolean playWhenReady, int playbackState) {
		// The VR view shows no player state.
	}

	@Override
	public void onError(Exception e) {
		Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
	}
}
