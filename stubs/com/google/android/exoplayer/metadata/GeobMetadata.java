package com.google.android.exoplayer.metadata;

/**
 * Stand-in for ExoPlayer 1.x's ID3 GEOB frame (not served): an encapsulated object.
 */
public final class GeobMetadata {

	/**
	 * Unlike the library's frame, it holds no data bytes, only these three texts.
	 */
	public final String mimeType;
	public final String filename;
	public final String description;

	public GeobMetadata(String mimeType, String filename, String description) {
		this.mimeType = mimeType;
		this.filename = filename;
		this.description = description;
	}
}
