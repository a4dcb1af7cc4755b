package com.google.android.exoplayer.extractor.ts;

import com.google.android.exoplayer.extractor.Extractor;

/**
 * Stand-in for ExoPlayer 1.x's AdtsExtractor (not served): names the container; it reads nothing.
 */
public final class AdtsExtractor implements Extractor {
}
