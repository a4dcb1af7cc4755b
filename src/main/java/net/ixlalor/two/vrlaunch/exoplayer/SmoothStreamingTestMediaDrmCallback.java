package net.ixlalor.two.vrlaunch.exoplayer;

/**
 * The PlayReady licence callback for SmoothStreaming test content. This player requests no
 * licences.
 */
public class SmoothStreamingTestMediaDrmCallback {
}
