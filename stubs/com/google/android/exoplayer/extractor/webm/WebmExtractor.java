package com.google.android.exoplayer.extractor.webm;

import com.google.android.exoplayer.extractor.Extractor;

/**
 * Stand-in for ExoPlayer 1.x's WebmExtractor (not served): names the container; it reads nothing.
 */
public final class WebmExtractor implements Extractor {
}
