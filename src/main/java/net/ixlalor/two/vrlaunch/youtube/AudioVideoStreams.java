/*
 * Holds the audio and video streams parsed from one info response, stamped with their creation
 * time, and gives an expiry time fifty minutes past the current clock.
 */
package net.ixlalor.two.vrlaunch.youtube;

import java.util.ArrayList;

public class AudioVideoStreams {
    public final long lastUpdated = System.currentTimeMillis();
    final ArrayList<YouTubeStream> audioStreams;
    final ArrayList<YouTubeStream> videoStreams;

    public AudioVideoStreams(ArrayList<YouTubeStream> audioStreams, ArrayList<YouTubeStream> videoStreams) {
        this.audioStreams = audioStreams;
        this.videoStreams = videoStreams;
    }

    /**
     * Adds one hour (3,600,000 ms) and subtracts ten minutes (600,000 ms), so a call at time T
     * returns T plus 3,000,000 ms; it does not read lastUpdated.
     */
    public static long getExpiryTime() {
        return (System.currentTimeMillis() + 3600000) - 600000;
    }

    @Override
    public String toString() {
        return "AudioVideoStreams{mLastUpdated=" + this.lastUpdated + ", mAudioStreams=" + this.audioStreams + ", mVideoStreams=" + this.videoStreams + '}';
    }
}
