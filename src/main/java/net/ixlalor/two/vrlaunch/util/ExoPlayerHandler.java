/*
 * Owns at most one DemoPlayer at a time, for a video url and an optional audio url. play stores
 * the urls and type and drops any current player. A new player is built only once
 * audioCapsReceiver has reported capabilities, either at once in play or later in
 * onAudioCapabilitiesChanged. release saves the position so that the next player seeks there
 * before preparing. Player state changes and errors pass through to playerListener.
 */
package net.ixlalor.two.vrlaunch.util;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer.extractor.webm.WebmExtractor;
import com.google.android.exoplayer.util.Util;

import net.ixlalor.two.vrlaunch.exoplayer.DemoPlayer;
import net.ixlalor.two.vrlaunch.exoplayer.ExtractorRendererBuilder;

/**
 * Plays a video file, with a separate audio file when asked to, through a {@link DemoPlayer} that
 * its capabilities callback creates. A released player's position is where the next one starts.
 */
public class ExoPlayerHandler implements AudioCapabilitiesReceiver.Listener, DemoPlayer.Listener {

	public interface OnExoPlayerListener {
		void onStateChanged(boolean playWhenReady, int playbackState);

		void onError(Exception e);
	}

	private final Context context;
	public TextView infoView;
	public OnExoPlayerListener playerListener;
	public DemoPlayer.TextListener textListener;
	/**
	 * The audio url plays only when both are set.
	 */
	public boolean useSeparateAudio;
	public boolean audioEnabled;
	public final AudioCapabilitiesReceiver audioCapsReceiver;
	public boolean releaseOnPause = true;

	private AudioCapabilities audioCapabilities;
	private DemoPlayer player;
	private long resumePosition;
	private Uri videoUri;
	private Uri audioUri;
	private int type;

	public ExoPlayerHandler(Context context) {
		this.context = context;
		audioCapsReceiver = new AudioCapabilitiesReceiver(context, this);
	}

	/**
	 * Type 6 plays WebM, any other type MP4. Plays at once if the capabilities are known, else
	 * when the capabilities callback comes.
	 */
	public void play(String mediaId, String videoUrl, String audioUrl, int type) {
		videoUri = videoUrl == null ? null : Uri.parse(videoUrl);
		// Example: with useSeparateAudio true, audioEnabled false and an audio url given, audioUri
		// stays null and only the video plays.
		audioUri = useSeparateAudio && audioEnabled && audioUrl != null ? Uri.parse(audioUrl) : null;
		this.type = type;
		// Dropping the old player here also keeps its position, which the next player built
		// resumes from.
		release();
		if (audioCapabilities != null) {
			preparePlayer();
		}
	}

	@Override
	public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
		// On the first callback the stored value is null, so equals gives false and a player is
		// built.
		boolean capsChanged = !audioCapabilities.equals(this.audioCapabilities);
		this.audioCapabilities = audioCapabilities;
		if (player == null || capsChanged) {
			release();
			preparePlayer();
		} else {
			// With the same capabilities and a live player, playback just continues.
			player.resume();
		}
	}

	private void preparePlayer() {
		// Nothing to play yet
		if (videoUri == null) {
			return;
		}
		player = new DemoPlayer();
		player.addListener(this);
		player.textListener = textListener;
		EventLogger eventLogger = new EventLogger();
		eventLogger.sessionStartTimeMs = SystemClock.elapsedRealtime();
		player.addListener(eventLogger);
		player.infoListener = eventLogger;
		player.internalErrorListener = eventLogger;

		ExtractorRendererBuilder builder = new ExtractorRendererBuilder(context);
		builder.userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
		builder.uri = videoUri;
		builder.extraUri = audioUri;
		// Only type 6 selects WebM; 0 or any other number reads the file as MP4.
		builder.extractor = type == 6 ? new WebmExtractor() : new Mp4Extractor();
		builder.debugTextView = infoView;
		player.rendererBuilder = builder;
		// The seek comes before prepare so that the new engine starts at the saved position.
		player.seekTo(resumePosition);
		player.prepare();
		player.setPlayWhenReady(true);
	}

	/**
	 * Keeps the position for the next player.
	 */
	public void release() {
		if (player != null) {
			// Read before the release, while the player still holds a position.
			resumePosition = player.getCurrentPosition();
			player.release();
			player = null;
		}
	}

	// DemoPlayer.Listener implementation

	@Override
	public void onStateChanged(boolean playWhenReady, int playbackState) {
		if (playerListener != null) {
			playerListener.onStateChanged(playWhenReady, playbackState);
		}
	}

	@Override
	public void onError(Exception e) {
		if (playerListener != null) {
			playerListener.onError(e);
		}
	}

	@Override
	public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
		// The VR view sizes its own video.
	}
}
