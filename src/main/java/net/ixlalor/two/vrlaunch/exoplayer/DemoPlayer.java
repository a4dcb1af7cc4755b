/*
 * Wraps an ExoPlayer engine and acts as its listener. prepare asks the RendererBuilder to build,
 * and the builder calls back onRenderers, which reports each source to the InfoListener and
 * prepares the engine with the source count. Engine state changes and build failures go out to
 * every added Listener. The listener fields are optional and checked for null, but rendererBuilder
 * must be set before prepare.
 */
package net.ixlalor.two.vrlaunch.exoplayer;

import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.extractor.Extractor;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays what its {@link RendererBuilder} builds on an {@link ExoPlayer}, and hands the engine's
 * state changes and the builder's errors on to its listeners.
 */
public class DemoPlayer implements ExoPlayer.Listener {

	/**
	 * Builds the renderers for one piece of content and hands them to {@link #onRenderers}.
	 */
	public interface RendererBuilder {
		void buildRenderers(DemoPlayer player) throws Exception;
	}

	public interface Listener {
		void onStateChanged(boolean playWhenReady, int playbackState);

		void onError(Exception e);

		void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
	}

	public interface TextListener {
		void setSubtitle(String subtitle);
	}

	public interface Id3MetadataListener {
		void onMetadata(Map<String, Object> metadata);
	}

	public interface InfoListener {
		/**
		 * The extractor is null for adaptive content, which has none.
		 */
		void onLoadStarted(Uri source, Extractor extractor);
	}

	/**
	 * Told of a build failure before the Listeners are.
	 */
	public interface InternalErrorListener {
		void onRendererInitializationError(Exception e);
	}

	public RendererBuilder rendererBuilder;
	public TextListener textListener;
	public Id3MetadataListener id3MetadataListener;
	public InfoListener infoListener;
	public InternalErrorListener internalErrorListener;

	private final ExoPlayer player = new ExoPlayer();
	/**
	 * A copy-on-write list, so a listener can be added while a dispatch loop runs over the list
	 * without breaking that loop.
	 */
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

	public DemoPlayer() {
		// Registers this object with the engine so that engine state changes reach
		// onPlayerStateChanged and then the Listeners.
		player.addListener(this);
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	/**
	 * The engine decodes nothing, so there is no picture to draw on the surface.
	 */
	public void setSurface(Surface surface) {
	}

	public void clearSurface() {
	}

	/**
	 * Plays on after the player was held in the background.
	 */
	public void resume() {
		player.setPlayWhenReady(true);
	}

	public void seekTo(long positionMs) {
		player.seekTo(positionMs);
	}

	/**
	 * Has the renderer builder build the renderers, which prepare the engine. A builder's failure
	 * goes to the listeners.
	 */
	public void prepare() {
		try {
			// The builder is expected to call onRenderers back on this player. A null
			// rendererBuilder throws NullPointerException, which is caught below and reported like
			// any other build failure.
			rendererBuilder.buildRenderers(this);
		} catch (Exception e) {
			if (internalErrorListener != null) {
				internalErrorListener.onRendererInitializationError(e);
			}
			for (Listener listener : listeners) {
				listener.onError(e);
			}
		}
	}

	/**
	 * Called by the renderer builder with the sources it built, a null one left out, and the
	 * extractor that reads them.
	 */
	public void onRenderers(Extractor extractor, Uri... sources) {
		// Null sources are skipped. An ExtractorRendererBuilder with no audio url gives a count of
		// 1, and one with both urls gives 2.
		int sourceCount = 0;
		for (Uri source : sources) {
			if (source != null) {
				sourceCount++;
				if (infoListener != null) {
					infoListener.onLoadStarted(source, extractor);
				}
			}
		}
		player.prepare(sourceCount);
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		player.setPlayWhenReady(playWhenReady);
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public void release() {
		player.release();
	}

	// ExoPlayer.Listener implementation

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		for (Listener listener : listeners) {
			listener.onStateChanged(playWhenReady, playbackState);
		}
	}
}
