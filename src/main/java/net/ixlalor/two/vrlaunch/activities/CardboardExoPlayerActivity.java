/*
 * Base for VR activities that fetch a video's stream list off the main thread, keep the result,
 * and play a chosen video/audio pair through an ExoPlayerHandler. Subclasses call loadStreams,
 * receive the result in onStreamsLoaded and any failure in onLoadError, then pass a stream to
 * playStream. The handler is created in onCreate, and its audio-capability receiver and its
 * release are tied to resume, pause and destroy. A build-time local URL, when set, replaces any
 * fetched stream.
 */
package net.ixlalor.two.vrlaunch.activities;

import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import net.ixlalor.two.vrlaunch.BuildConfig;
import net.ixlalor.two.vrlaunch.exoplayer.DemoPlayer;
import net.ixlalor.two.vrlaunch.receivers.AlarmBroadcastReceiver;
import net.ixlalor.two.vrlaunch.util.AlarmUtils;
import net.ixlalor.two.vrlaunch.util.ExoPlayerHandler;
import net.ixlalor.two.vrlaunch.youtube.AudioVideoStream;
import net.ixlalor.two.vrlaunch.youtube.AudioVideoStreams;
import net.ixlalor.two.vrlaunch.youtube.YouTubeStream;
import net.ixlalor.two.vrlaunch.youtube.YouTubeStreamList;
import net.ixlalor.two.vrlaunch.youtube.YouTubeUtility;

public abstract class CardboardExoPlayerActivity extends PixplicityCardboardActivity implements
		DemoPlayer.TextListener,
		ExoPlayerHandler.OnExoPlayerListener {

	private static final String tag = ExoPlayerActivity.class.getSimpleName();

	/**
	 * Created in onCreate and used by each lifecycle callback below.
	 */
	ExoPlayerHandler playerHandler;

	private TextView infoView;
	private TextView subtitleView;

	/**
	 * Last result of loadStreams; null when the fetch threw.
	 */
	AudioVideoStreams streams;

	protected abstract void onStreamsLoaded(AudioVideoStreams streams);

	protected abstract void onLoadError(Exception error);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		playerHandler = new ExoPlayerHandler(this);
		playerHandler.infoView = infoView;
		playerHandler.playerListener = this;
		playerHandler.textListener = this;
	}

	/**
	 * Fetches and parses the stream list in the background, then, on the main thread, stores it,
	 * schedules a refresh alarm at the streams' expiry time and reports the result.
	 * onStreamsLoaded always runs first, even with null or with streams parsed from a response
	 * whose status was fail; onLoadError follows only if an error was recorded.
	 */
	protected final void loadStreams(final String videoId) {
		new AsyncTask<Void, Void, AudioVideoStreams>() {

			Exception error;

			@Override
			protected AudioVideoStreams doInBackground(Void... voids) {
				return fetchStreams();
			}

			@Override
			protected void onPostExecute(AudioVideoStreams streams) {
				CardboardExoPlayerActivity.this.streams = streams;
				AlarmUtils.setAlarm(CardboardExoPlayerActivity.this, AlarmBroadcastReceiver.class,
						"action_refresh_stream_list", AudioVideoStreams.getExpiryTime());
				onStreamsLoaded(CardboardExoPlayerActivity.this.streams);
				if (error != null) {
					onLoadError(error);
				}
			}

			private AudioVideoStreams fetchStreams() {
				try {
					YouTubeStreamList streamList = YouTubeUtility.fetchStreamList(videoId);
					// A fail status records an error but parsing still goes ahead, so both
					// callbacks fire.
					if ("fail".equals(streamList.status)) {
						Spanned reason = streamList.reason;
						error = new RuntimeException(reason == null ? "Unknown error" : reason.toString());
					}
					return YouTubeUtility.parseStreams(streamList);
				} catch (IOException e) {
					error = e;
				}
				return null;
			}
		}.execute();
	}

	protected final void playStream(AudioVideoStream avStream) {
		// When the build sets a local video URL, fetched streams are ignored and the local video
		// and audio URLs play with type 3.
		if (BuildConfig.LOCAL_VIDEO_URL != null) {
			// 3: extractor-based playback (MP4)
			playerHandler.play(null, BuildConfig.LOCAL_VIDEO_URL, BuildConfig.LOCAL_AUDIO_URL, 3);
			return;
		}

		if (avStream == null) {
			play(null, null, null);
		} else {
			YouTubeStream videoStream = avStream.videoStream;
			YouTubeStream audioStream = avStream.audioStream;
			// Separate audio is used and enabled only when the pair has an audio stream; otherwise
			// the video stream plays alone.
			playerHandler.useSeparateAudio = audioStream != null;
			playerHandler.audioEnabled = audioStream != null;
			play(null, videoStream, audioStream);
		}
	}

	/**
	 * Chooses type 6 only for a WebM MIME type; MP4, any other type or a null video falls back to
	 * 3. For example, "video/webm; codecs=vp9" gives 6. Does nothing when a local URL is
	 * configured.
	 */
	protected void play(String mediaId, YouTubeStream video, YouTubeStream audio) {
		if (BuildConfig.LOCAL_VIDEO_URL == null) {
			String videoType = video == null ? null : video.type;
			// 3: extractor-based playback (MP4), 6: extractor-based playback (WebM)
			int type;
			if (videoType != null) {
				if (videoType.startsWith("video/mp4")) {
					type = 3;
				} else if (videoType.startsWith("video/webm")) {
					type = 6;
				} else {
					type = 3;
				}
			} else {
				type = 3;
			}
			playerHandler.play(mediaId,
					video == null ? null : video.url,
					audio == null ? null : audio.url,
					type);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		playerHandler.audioCapsReceiver.register();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Release on pause is optional here, while onDestroy always releases.
		if (playerHandler.releaseOnPause) {
			playerHandler.release();
		}
		playerHandler.audioCapsReceiver.unregister();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		playerHandler.release();
	}

	@Override
	public final void setSubtitle(String subtitle) {
		if (subtitleView != null) {
			if (TextUtils.isEmpty(subtitle)) {
				subtitleView.setVisibility(View.INVISIBLE);
			} else {
				subtitleView.setVisibility(View.VISIBLE);
				subtitleView.setText(subtitle);
			}
		}
	}
}
