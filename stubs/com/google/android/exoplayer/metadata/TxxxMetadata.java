package com.google.android.exoplayer.metadata;

/**
 * Stand-in for ExoPlayer 1.x's ID3 TXXX frame (not served): a user-defined text.
 */
public final class TxxxMetadata {

	public final String description;
	public final String value;

	public TxxxMetadata(String description, String value) {
		this.description = description;
		this.value = value;
	}
}
