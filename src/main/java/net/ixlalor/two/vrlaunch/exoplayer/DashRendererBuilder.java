/*
 * Passes its url to the player as the only source, with no extractor.
 */
package net.ixlalor.two.vrlaunch.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.exoplayer.audio.AudioCapabilities;

/**
 * Hands the player a DASH manifest's url.
 */
public class DashRendererBuilder implements DemoPlayer.RendererBuilder {

	public String userAgent;
	public String url;
	public WidevineTestMediaDrmCallback drmCallback;
	public AudioCapabilities audioCapabilities;
	public TextView debugTextView;

	public DashRendererBuilder(Context context) {
	}

	@Override
	public void buildRenderers(DemoPlayer player) {
		// url must be set before the player's prepare runs; the null extractor marks the source as
		// adaptive to the InfoListener.
		player.onRenderers(null, Uri.parse(url));
	}
}
