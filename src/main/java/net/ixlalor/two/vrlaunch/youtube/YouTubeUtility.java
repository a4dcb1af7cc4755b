/*
 * Fetches a video's info response from YouTube, parses its adaptive formats into audio and video
 * streams and picks one pair to play. fetchStreamList makes the pinned HTTPS request and decodes
 * the form-encoded body into a YouTubeStreamList. parseStreams turns its formats into
 * YouTubeStream objects split into audio and video lists. selectStreams then chooses by bandwidth
 * and falls back to selectStreamsByQuality when no bandwidth is given or no stream fits. Each step
 * returns null for null input, and the next step accepts that null.
 */
package net.ixlalor.two.vrlaunch.youtube;

import com.squareup.okhttp.CertificatePinner;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import net.ixlalor.two.vrlaunch.models.StreamingConnection.Quality;

public class YouTubeUtility {
    public static final String TAG = YouTubeUtility.class.getSimpleName();

    /**
     * Decodes as UTF-8, a charset every Java platform must support, so the RuntimeException
     * wrapper is not expected to fire; null passes through so callers can decode optional
     * parameters directly.
     */
    public static String urlDecode(String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * execute() is synchronous, so this blocks the calling thread until the whole body has been
     * read.
     */
    public static YouTubeStreamList fetchStreamList(String videoEntryId) throws IOException {
        // The "youtube.url" system property points the request at another server.
        String streamsUrl = System.getProperty("youtube.url", "https://www.youtube.com") + "/get_video_info?&video_id=" + videoEntryId;
        CertificatePinner certificatePinner = new CertificatePinner.Builder().add("www.youtube.com", "sha1/yfzweSyKnTKZKpxGqJrPn7UmP4s=").add("www.youtube.com", "sha1/Q9rWMO5T+KmAym79hfRqo3mQ4Oo=").add("www.youtube.com", "sha1/wHqYaI2J+6sFZAwRfap9ZbjKzE4=").build();
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.setCertificatePinner(certificatePinner);
        Request request = new Request.Builder().url(streamsUrl).build();
        Response response;
        try {
            response = httpClient.newCall(request).execute();
        } catch (SSLPeerUnverifiedException sslException) {
            // A pin mismatch is rewrapped as IOException so callers handle it along with other
            // network failures; other IOExceptions propagate unchanged.
            throw new IOException("Unsecured connection", sslException);
        }
        InputStream in = response.body().byteStream();
        try {
            // Reads the body in 1000-byte chunks until read returns -1, then parses the
            // accumulated text as a form-encoded string.
            byte[] buffer = new byte[1000];
            StringBuilder result = new StringBuilder();
            while (true) {
                int count = in.read(buffer);
                if (count >= 0) {
                    result.append(new String(buffer, 0, count, "UTF-8"));
                } else {
                    String[] params = result.toString().split("&");
                    Map<String, String> streamMap = new HashMap<>();
                    for (String line : params) {
                        // Pairs without a value are dropped and keys stay encoded; values are
                        // decoded once here with the platform default charset, and YouTubeStream
                        // decodes each adaptive_fmts entry's fields again.
                        String[] pair = line.split("=");
                        if (pair.length >= 2) {
                            streamMap.put(pair[0], URLDecoder.decode(pair[1]));
                        }
                    }
                    return new YouTubeStreamList(streamMap);
                }
            }
        } finally {
            // Closing the body hands the connection back to the pool.
            response.body().close();
        }
    }

    /**
     * Returns null when there is no response or no adaptive_fmts. Otherwise each entry becomes a
     * YouTubeStream, types containing webm are dropped, those containing audio go to the audio
     * list and the rest to the video list, each list keeping the response's order.
     */
    public static AudioVideoStreams parseStreams(YouTubeStreamList response) {
        if (response == null || response.formats == null) {
            return null;
        }
        ArrayList<YouTubeStream> videoStreams = new ArrayList<>();
        ArrayList<YouTubeStream> audioStreams = new ArrayList<>();
        for (String streamUrlEncoded : response.formats) {
            YouTubeStream youTubeStream = new YouTubeStream(streamUrlEncoded);
            if (!youTubeStream.type.contains("webm")) {
                if (youTubeStream.type.contains("audio")) {
                    audioStreams.add(youTubeStream);
                } else {
                    videoStreams.add(youTubeStream);
                }
            }
        }
        return new AudioVideoStreams(audioStreams, videoStreams);
    }

    /**
     * With a positive bandwidth this picks the first video stream in list order whose average byte
     * rate fits, not the largest that fits, so response order decides among fitting streams; zero
     * or negative bandwidth, or no fitting stream, defers to selectStreamsByQuality.
     */
    public static AudioVideoStream selectStreams(AudioVideoStreams allStreams, Quality streamQuality, double maxBandwidthKbps) {
        YouTubeStream bestVideoStream = null;
        if (allStreams == null) {
            return null;
        }
        if (maxBandwidthKbps <= 0.0d) {
            return selectStreamsByQuality(allStreams, streamQuality);
        }
        for (YouTubeStream stream : allStreams.videoStreams) {
            Long contentLength = stream.contentLength;
            Double duration = stream.duration;
            // compares the connection speed in bytes per second with the stream's average byte rate
            if (contentLength != null && duration != null && (1000.0d * maxBandwidthKbps) / 8.0d >= contentLength / duration) {
                // For 4000 kbps the limit is 4,000,000 / 8 = 500,000 bytes per second; 60,000,000
                // bytes over 150.0 seconds averages 400,000, so that stream is chosen.
                bestVideoStream = stream;
                break;
            }
        }
        // prefers an mp4 audio stream, else the last one; without audio streams the video stream is used
        YouTubeStream bestAudioStream = bestVideoStream;
        for (YouTubeStream stream : allStreams.audioStreams) {
            bestAudioStream = stream;
            if (stream.type.contains("audio/mp4")) {
                break;
            }
        }
        // When no video stream fits, the audio choice is discarded because the quality path picks
        // both again.
        return bestVideoStream == null ? selectStreamsByQuality(allStreams, streamQuality) : new AudioVideoStream(bestAudioStream, bestVideoStream);
    }

    /**
     * Returns null without a video stream. POOR picks the smallest area; any other quality picks
     * the area closest to 2,073,600 pixels, and an earlier stream survives ties because only a
     * strictly lower score replaces it. Audio follows the same mp4-first rule as selectStreams.
     */
    private static AudioVideoStream selectStreamsByQuality(AudioVideoStreams allStreams, Quality streamQuality) {
        YouTubeStream bestVideoStream = null;
        ArrayList<YouTubeStream> audioStreams = null;
        ArrayList<YouTubeStream> videoStreams = null;
        int minScore = Integer.MAX_VALUE;
        if (allStreams != null) {
            audioStreams = allStreams.audioStreams;
            videoStreams = allStreams.videoStreams;
        }
        if (videoStreams != null && !videoStreams.isEmpty()) {
            // In the default case the first stream stays chosen when no stream has a resolution.
            bestVideoStream = videoStreams.get(0);
            for (YouTubeStream stream : videoStreams) {
                switch (streamQuality) {
                    case POOR:
                        // poor connections take the stream with the smallest picture
                        if (YouTubeStream.getArea(stream.resolution) < YouTubeStream.getArea(bestVideoStream.resolution)) {
                            bestVideoStream = stream;
                        }
                        break;
                    default:
                        if (stream.resolution != null) {
                            // distance from a 1920x1080 picture
                            int score = Math.abs(YouTubeStream.getArea(stream.resolution) - 2073600);
                            // 1280x720 scores |921,600 - 2,073,600| = 1,152,000 and 2560x1440
                            // scores 1,612,800, so the 720p stream wins.
                            if (score < minScore) {
                                minScore = score;
                                bestVideoStream = stream;
                            }
                        }
                        break;
                }
            }
        }
        // As in selectStreams, when there are no audio streams the video stream also fills the
        // audio slot.
        YouTubeStream bestAudioStream = bestVideoStream;
        if (audioStreams != null) {
            for (YouTubeStream stream : audioStreams) {
                bestAudioStream = stream;
                if (stream.type.contains("audio/mp4")) {
                    break;
                }
            }
        }
        return bestVideoStream == null ? null : new AudioVideoStream(bestAudioStream, bestVideoStream);
    }
}
