/*
 * Gives the player its url as the one source, with no extractor.
 */
package net.ixlalor.two.vrlaunch.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

/**
 * Hands the player a SmoothStreaming manifest's url.
 */
public class SmoothStreamingRendererBuilder implements DemoPlayer.RendererBuilder {

	public String userAgent;
	public String url;
	public SmoothStreamingTestMediaDrmCallback drmCallback;
	public TextView debugTextView;

	public SmoothStreamingRendererBuilder(Context context) {
	}

	@Override
	public void buildRenderers(DemoPlayer player) {
		// Set url before prepare; the null extractor is logged as adaptive content.
		player.onRenderers(null, Uri.parse(url));
	}
}
