package com.google.android.exoplayer.extractor.ts;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.Extractor;

/**
 * Stand-in for ExoPlayer 1.x's TsExtractor (not served): names the container; it reads nothing.
 */
public final class TsExtractor implements Extractor {

	/**
	 * Both arguments are dropped, unlike the library, which parses with them.
	 */
	public TsExtractor(long firstSampleTimestamp, AudioCapabilities audioCapabilities) {
	}
}
