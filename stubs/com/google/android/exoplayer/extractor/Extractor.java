package com.google.android.exoplayer.extractor;

/**
 * Stand-in for ExoPlayer 1.x's container extractors (not served): the engine decodes nothing, so an
 * extractor only names the container that a source holds.
 */
public interface Extractor {
}
