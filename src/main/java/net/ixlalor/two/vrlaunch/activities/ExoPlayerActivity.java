/*
 * Plays one fixed MP4 test stream in a standalone screen. onCreate picks the content type from the
 * stream's MIME type and asks for preparation, but a DemoPlayer is only created in
 * onAudioCapabilitiesChanged, and the playerNeedsInit flag carries the pending request until then.
 * onPause releases the player and remembers its position; the next capability callback rebuilds
 * it, seeks back and prepares again. Player events update optional status and subtitle views and
 * log ID3 metadata, and the surface callbacks attach or detach the video surface.
 */
package net.ixlalor.two.vrlaunch.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.VideoSurfaceView;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer.extractor.ts.TsExtractor;
import com.google.android.exoplayer.extractor.webm.WebmExtractor;
import com.google.android.exoplayer.metadata.GeobMetadata;
import com.google.android.exoplayer.metadata.PrivMetadata;
import com.google.android.exoplayer.metadata.TxxxMetadata;
import com.google.android.exoplayer.util.Util;

import java.util.Map;

import net.ixlalor.two.vrlaunch.R;
import net.ixlalor.two.vrlaunch.exoplayer.DashRendererBuilder;
import net.ixlalor.two.vrlaunch.exoplayer.DemoPlayer;
import net.ixlalor.two.vrlaunch.exoplayer.ExtractorRendererBuilder;
import net.ixlalor.two.vrlaunch.exoplayer.HlsRendererBuilder;
import net.ixlalor.two.vrlaunch.exoplayer.SmoothStreamingRendererBuilder;
import net.ixlalor.two.vrlaunch.exoplayer.SmoothStreamingTestMediaDrmCallback;
import net.ixlalor.two.vrlaunch.exoplayer.UnsupportedDrmException;
import net.ixlalor.two.vrlaunch.exoplayer.WidevineTestMediaDrmCallback;
import net.ixlalor.two.vrlaunch.util.EventLogger;
import net.ixlalor.two.vrlaunch.youtube.YouTubeStream;

/**
 * An activity that plays media using {@link DemoPlayer}.
 */
public class ExoPlayerActivity extends AppCompatActivity implements
		SurfaceHolder.Callback,
		AudioCapabilitiesReceiver.Listener,
		DemoPlayer.Id3MetadataListener, DemoPlayer.Listener, DemoPlayer.TextListener {

	private static final String tag = ExoPlayerActivity.class.getSimpleName();

	private DemoPlayer player;
	/**
	 * Shared across player instances: each new player starts a session on it and releasePlayer
	 * ends that session.
	 */
	private EventLogger eventLogger = new EventLogger();
	private VideoSurfaceView surfaceView;
	private TextView debugView;
	private TextView statusView;
	private TextView subtitleView;

	/**
	 * Playback position captured by releasePlayer and applied by preparePlayer before prepare, so
	 * a rebuilt player continues where the old one stopped.
	 */
	private long resumePosition;
	/**
	 * Set when preparation is requested with no player, after a new builder, after an error or
	 * after a release. Cleared once prepare() has run.
	 */
	private boolean playerNeedsInit;

	/**
	 * Selects the renderer builder in preparePlayer; see its switch for the values.
	 */
	private int contentType;
	private Uri contentUri;
	private Uri extraUri;
	private String drmContentId;
	private AudioCapabilitiesReceiver audioCapsReceiver;
	/**
	 * Last capabilities seen; each new callback is compared with it to decide whether to rebuild
	 * the player, and it is passed to the DASH, HLS and TS builders.
	 */
	private AudioCapabilities audioCapabilities;

	// Activity lifecycle

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exo_player);

		YouTubeStream stream = new YouTubeStream("video/mp4", "http://media.example/tests/idc-2p.mp4");

		contentUri = Uri.parse(stream.url);
		extraUri = null;
		String type = stream.type;
		// 6: extractor-based playback (WebM), 3: extractor-based playback (MP4)
		contentType = type != null && type.startsWith("video/webm") ? 6 : 3;
		// Content id handed to the DASH DRM callback; the MP4 and WebM paths do not read it.
		drmContentId = "test";

		// No player exists yet, so this only sets playerNeedsInit.
		preparePlayer();

		surfaceView = findViewById(R.id.surface_view);
		surfaceView.getHolder().addCallback(this);
		// Created here but registered only in onResume and unregistered in onPause.
		audioCapsReceiver = new AudioCapabilitiesReceiver(getApplicationContext(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		audioCapsReceiver.register();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops the player on every pause; its position is kept in resumePosition for the rebuild.
		releasePlayer();
		audioCapsReceiver.unregister();
	}

	// AudioCapabilitiesReceiver.Listener methods

	@Override
	public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
		// A null stored value counts as changed, since equals with null is false.
		boolean capsChanged = !audioCapabilities.equals(this.audioCapabilities);
		// Rebuilds when there is no player or the capabilities differ; otherwise the existing
		// player just resumes.
		if (player == null || capsChanged) {
			this.audioCapabilities = audioCapabilities;
			// releasePlayer leaves player null, so the branch below always builds a fresh
			// DemoPlayer with this activity and the event logger as listeners.
			releasePlayer();
			if (player == null) {
				player = new DemoPlayer();
				player.addListener(this);
				player.textListener = this;
				player.id3MetadataListener = this;
				if (eventLogger != null) {
					eventLogger.sessionStartTimeMs = SystemClock.elapsedRealtime();
					player.addListener(eventLogger);
					player.infoListener = eventLogger;
					player.internalErrorListener = eventLogger;
				}
			}
			if (playerNeedsInit) {
				// Builds the renderer for contentType, seeks to the saved position and prepares.
				preparePlayer();
			}
			// surfaceCreated sets the surface again when it becomes available, covering the case
			// where the player exists before the surface.
			player.setSurface(surfaceView.getHolder().getSurface());
		} else if (player != null) {
			player.resume();
		}
	}

	// Internal methods

	private void preparePlayer() {
		// Without a player, only the request is recorded. With one, a missing renderer builder is
		// created for contentType, which forces a prepare; then prepare runs if pending, and
		// playback is set to start once ready.
		if (player == null) {
			playerNeedsInit = true;
		} else {
			if (player.rendererBuilder == null) {
				String userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
				DemoPlayer.RendererBuilder builder;
				ExtractorRendererBuilder extractorBuilder;
				// 0 is DASH, 1 SmoothStreaming, 2 HLS, and 3 to 8 a single-file extractor; 3 and 5
				// both use the MP4 extractor, and any other value throws IllegalStateException.
				switch (contentType) {
					case 0: {
						// DASH
						DashRendererBuilder dashBuilder = new DashRendererBuilder(this);
						builder = dashBuilder;
						dashBuilder.userAgent = userAgent;
						dashBuilder.url = contentUri.toString();
						// The DRM callback is built from drmContentId; the SmoothStreaming branch
						// uses a fixed test callback instead.
						dashBuilder.drmCallback = new WidevineTestMediaDrmCallback(drmContentId);
						dashBuilder.audioCapabilities = audioCapabilities;
						dashBuilder.debugTextView = debugView;
						break;
					}
					case 1: {
						// SmoothStreaming
						SmoothStreamingRendererBuilder ssBuilder = new SmoothStreamingRendererBuilder(this);
						builder = ssBuilder;
						ssBuilder.userAgent = userAgent;
						ssBuilder.url = contentUri.toString();
						ssBuilder.drmCallback = new SmoothStreamingTestMediaDrmCallback();
						ssBuilder.debugTextView = debugView;
						break;
					}
					case 2: {
						// HLS
						HlsRendererBuilder hlsBuilder = new HlsRendererBuilder(this);
						builder = hlsBuilder;
						hlsBuilder.userAgent = userAgent;
						hlsBuilder.url = contentUri.toString();
						hlsBuilder.audioCapabilities = audioCapabilities;
						hlsBuilder.debugTextView = debugView;
						break;
					}
					case 3:
					case 5:
						extractorBuilder = new ExtractorRendererBuilder(this);
						builder = extractorBuilder;
						extractorBuilder.userAgent = userAgent;
						extractorBuilder.uri = contentUri;
						extractorBuilder.extraUri = extraUri;
						extractorBuilder.extractor = new Mp4Extractor();
						extractorBuilder.debugTextView = debugView;
						break;
					case 4:
						extractorBuilder = new ExtractorRendererBuilder(this);
						builder = extractorBuilder;
						extractorBuilder.userAgent = userAgent;
						extractorBuilder.uri = contentUri;
						extractorBuilder.extraUri = extraUri;
						extractorBuilder.extractor = new Mp3Extractor();
						extractorBuilder.debugTextView = debugView;
						break;
					case 6:
						extractorBuilder = new ExtractorRendererBuilder(this);
						builder = extractorBuilder;
						extractorBuilder.userAgent = userAgent;
						extractorBuilder.uri = contentUri;
						extractorBuilder.extraUri = extraUri;
						extractorBuilder.extractor = new WebmExtractor();
						extractorBuilder.debugTextView = debugView;
						break;
					case 7:
						extractorBuilder = new ExtractorRendererBuilder(this);
						builder = extractorBuilder;
						extractorBuilder.userAgent = userAgent;
						extractorBuilder.uri = contentUri;
						extractorBuilder.extraUri = extraUri;
						extractorBuilder.extractor = new TsExtractor(0L, audioCapabilities);
						extractorBuilder.debugTextView = debugView;
						break;
					case 8:
						extractorBuilder = new ExtractorRendererBuilder(this);
						builder = extractorBuilder;
						extractorBuilder.userAgent = userAgent;
						extractorBuilder.uri = contentUri;
						extractorBuilder.extraUri = extraUri;
						extractorBuilder.extractor = new AdtsExtractor();
						extractorBuilder.debugTextView = debugView;
						break;
					default:
						throw new IllegalStateException("Unsupported type: " + contentType);
				}
				player.rendererBuilder = builder;
				// Seeking before prepare makes the new player start at the position saved by
				// releasePlayer, which is 0 on first launch.
				player.seekTo(resumePosition);
				// A new builder always needs a prepare, even if the flag was clear.
				playerNeedsInit = true;
			}
			if (playerNeedsInit) {
				player.prepare();
				playerNeedsInit = false;
			}
			// Reached on every path that has a player, so playback starts as soon as it is ready.
			player.setPlayWhenReady(true);
		}
	}

	private void releasePlayer() {
		if (player != null) {
			// Captured before release, while the player can still report its position.
			resumePosition = player.getCurrentPosition();
			player.release();
			player = null;
			// Ensures the next preparePlayer call prepares the rebuilt player.
			playerNeedsInit = true;
			if (eventLogger != null) {
				eventLogger.endSession();
			}
		}
	}

	// DemoPlayer.Listener implementation

	@Override
	public final void onStateChanged(boolean playWhenReady, int playbackState) {
		// Formats the state for the status view, e.g. "playWhenReady=true,
		// playbackState=buffering"; unrecognised codes read as unknown.
		String text = "playWhenReady=" + playWhenReady + ", playbackState=";
		switch (playbackState) {
			case ExoPlayer.STATE_BUFFERING:
				text += "buffering";
				break;
			case ExoPlayer.STATE_ENDED:
				text += "ended";
				break;
			case ExoPlayer.STATE_IDLE:
				text += "idle";
				break;
			case ExoPlayer.STATE_PREPARING:
				text += "preparing";
				break;
			case ExoPlayer.STATE_READY:
				text += "ready";
				break;
			default:
				text += "unknown";
				break;
		}
		if (statusView != null) {
			statusView.setText(text);
		}
	}

	@Override
	public final void onError(Exception e) {
		// DRM failures get a toast: reason 0 means DRM is not supported, 1 an unsupported scheme,
		// and anything else unknown. Every error sets playerNeedsInit so the next preparePlayer
		// call prepares again.
		if (e instanceof UnsupportedDrmException) {
			UnsupportedDrmException drmException = (UnsupportedDrmException) e;
			int stringId = drmException.reason == 0 ? R.string.drm_error_not_supported
					: drmException.reason == 1
					? R.string.drm_error_unsupported_scheme : R.string.drm_error_unknown;
			Toast.makeText(getApplicationContext(), stringId, Toast.LENGTH_LONG).show();
		}
		playerNeedsInit = true;
	}

	@Override
	public final void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
		// Aspect ratio is display width over height, with the pixel aspect applied to the width;
		// 1920x1080 at 1.0 gives about 1.78. A zero height would give an infinite or NaN ratio, so
		// 1 is used.
		surfaceView.setVideoWidthHeightRatio(
				height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
	}

	// DemoPlayer.TextListener implementation

	@Override
	public final void setSubtitle(String subtitle) {
		// Empty or null text hides the view but keeps its layout space, since INVISIBLE is used
		// and not GONE.
		if (subtitleView != null) {
			if (TextUtils.isEmpty(subtitle)) {
				subtitleView.setVisibility(View.INVISIBLE);
			} else {
				subtitleView.setVisibility(View.VISIBLE);
				subtitleView.setText(subtitle);
			}
		}
	}

	// DemoPlayer.Id3MetadataListener implementation

	@Override
	public final void onMetadata(Map<String, Object> metadata) {
		// Each key is an ID3 frame id and its value is cast to the matching metadata class, so a
		// value of another type under TXXX, PRIV or GEOB throws ClassCastException; other ids are
		// logged by name only.
		for (Map.Entry<String, Object> entry : metadata.entrySet()) {
			if ("TXXX".equals(entry.getKey())) {
				TxxxMetadata txxxMetadata = (TxxxMetadata) entry.getValue();
				Log.i(tag, String.format("ID3 TimedMetadata %s: description=%s, value=%s",
						"TXXX", txxxMetadata.description, txxxMetadata.value));
			} else if ("PRIV".equals(entry.getKey())) {
				PrivMetadata privMetadata = (PrivMetadata) entry.getValue();
				Log.i(tag, String.format("ID3 TimedMetadata %s: owner=%s",
						"PRIV", privMetadata.owner));
			} else if ("GEOB".equals(entry.getKey())) {
				GeobMetadata geobMetadata = (GeobMetadata) entry.getValue();
				Log.i(tag, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
						"GEOB", geobMetadata.mimeType, geobMetadata.filename, geobMetadata.description));
			} else {
				Log.i(tag, String.format("ID3 TimedMetadata %s", entry.getKey()));
			}
		}
	}

	// SurfaceHolder.Callback implementation

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (player != null) {
			player.setSurface(holder.getSurface());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// do nothing
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			// Detaches the surface while it is being destroyed so the player stops drawing to it.
			player.clearSurface();
		}
	}

}
