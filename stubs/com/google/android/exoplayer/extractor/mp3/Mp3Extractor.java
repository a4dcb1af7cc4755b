package com.google.android.exoplayer.extractor.mp3;

import com.google.android.exoplayer.extractor.Extractor;

/**
 * Stand-in for ExoPlayer 1.x's Mp3Extractor (not served): names the container; it reads nothing.
 */
public final class Mp3Extractor implements Extractor {
}
