/*
 * Pairs one audio stream with one video stream, the single choice that the selection methods in
 * YouTubeUtility return.
 */
package net.ixlalor.two.vrlaunch.youtube;

public class AudioVideoStream {
    public final YouTubeStream audioStream;
    public final YouTubeStream videoStream;

    public AudioVideoStream(YouTubeStream audioStream, YouTubeStream videoStream) {
        this.audioStream = audioStream;
        this.videoStream = videoStream;
    }
}
