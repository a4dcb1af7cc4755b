package net.ixlalor.two.vrlaunch;

/**
 * Build-time settings.
 */
public final class BuildConfig {

	/**
	 * When set, the VR screen plays these files as MP4 instead of a video's streams.
	 */
	public static final String LOCAL_VIDEO_URL = null;
	public static final String LOCAL_AUDIO_URL = null;
}
