/*
 * Passes the video uri, the optional audio uri and the extractor straight to the player.
 */
package net.ixlalor.two.vrlaunch.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.exoplayer.extractor.Extractor;

/**
 * Builds the renderers for a file that {@link #extractor} reads, and for a separate audio file
 * when {@link #extraUri} is set.
 */
public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {

	public String userAgent;
	public Uri uri;
	public Uri extraUri;
	public Extractor extractor;
	public TextView debugTextView;

	public ExtractorRendererBuilder(Context context) {
	}

	@Override
	public void buildRenderers(DemoPlayer player) {
		// A null extraUri is dropped by onRenderers, so the engine gets one or two sources.
		player.onRenderers(extractor, uri, extraUri);
	}
}
