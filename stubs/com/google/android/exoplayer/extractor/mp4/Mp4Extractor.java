package com.google.android.exoplayer.extractor.mp4;

import com.google.android.exoplayer.extractor.Extractor;

/**
 * Stand-in for ExoPlayer 1.x's Mp4Extractor (not served): names the container; it reads nothing.
 */
public final class Mp4Extractor implements Extractor {
}
