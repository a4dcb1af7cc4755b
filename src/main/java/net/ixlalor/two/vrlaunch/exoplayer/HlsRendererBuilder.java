/*
 * Gives the player its url as the one source, with no extractor.
 */
package net.ixlalor.two.vrlaunch.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.exoplayer.audio.AudioCapabilities;

/**
 * Hands the player an HLS playlist's url.
 */
public class HlsRendererBuilder implements DemoPlayer.RendererBuilder {

	public String userAgent;
	public String url;
	public AudioCapabilities audioCapabilities;
	public TextView debugTextView;

	public HlsRendererBuilder(Context context) {
	}

	@Override
	public void buildRenderers(DemoPlayer player) {
		// Set url before prepare; the null extractor is logged as adaptive content.
		player.onRenderers(null, Uri.parse(url));
	}
}
