package com.google.android.exoplayer.metadata;

/**
 * Stand-in for ExoPlayer 1.x's ID3 PRIV frame (not served): private data and its owner.
 */
public final class PrivMetadata {

	/**
	 * The private data bytes that the library's frame also holds are absent.
	 */
	public final String owner;

	public PrivMetadata(String owner) {
		this.owner = owner;
	}
}
