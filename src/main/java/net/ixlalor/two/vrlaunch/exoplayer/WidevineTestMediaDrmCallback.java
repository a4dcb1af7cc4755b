/*
 * Accepts a content id and holds no state.
 */
package net.ixlalor.two.vrlaunch.exoplayer;

/**
 * The Widevine licence callback for a test content id. This player requests no licences.
 */
public class WidevineTestMediaDrmCallback {

	public WidevineTestMediaDrmCallback(String contentId) {
	}
}
