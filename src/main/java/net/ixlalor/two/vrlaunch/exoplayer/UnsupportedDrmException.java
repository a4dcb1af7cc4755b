/*
 * Carries a numeric reason for a DRM failure.
 */
package net.ixlalor.two.vrlaunch.exoplayer;

/**
 * Protected content that this device can't play.
 */
public class UnsupportedDrmException extends Exception {

	/**
	 * 0: DRM is not supported; 1: the content's scheme is not supported.
	 */
	public final int reason;

	/**
	 * Any int is accepted; values other than 0 and 1 are kept as given.
	 */
	public UnsupportedDrmException(int reason) {
		this.reason = reason;
	}
}
