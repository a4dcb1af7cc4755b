/*
 * Checks YouTubeUtility's steps on hand-built get_video_info data. fetchStreamList reads a
 * form-encoded reply from a MockWebServer that the youtube.url system property points at.
 * parseStreams splits the reply's adaptive_fmts entries into video and audio lists, and
 * selectStreams picks one of each. The helpers nest data as such a reply does: each field is
 * url-encoded inside an entry, and the comma-joined entries are encoded once more as one value.
 * Each media url carries dur, which the tests expect to become the stream's duration.
 */
package net.ixlalor.two.vrlaunch.youtube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import java.net.URLEncoder;
import java.util.Arrays;

import net.ixlalor.two.vrlaunch.models.StreamingConnection.Quality;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YouTubeUtilityTest {

    /**
     * One adaptive_fmts entry: each field url-encoded, the url carrying the duration.
     */
    static String format(String type, String size, long clen, int dur) throws Exception {
        return "type=" + URLEncoder.encode(type, "UTF-8") + (size == null ? "" : "&size=" + size)
                + "&clen=" + clen + "&bitrate=1000&url="
                + URLEncoder.encode("http://media.example/" + clen + "?a=b&dur=" + dur + ".0", "UTF-8");
    }

    static YouTubeStreamList list(String... formats) {
        // Builds the list from an already parsed reply map, so parsing is tested without HTTP.
        return new YouTubeStreamList(java.util.Collections.singletonMap("adaptive_fmts", String.join(",", formats)));
    }

    @Test
    public void fetchesTheStreamListOrTheFailureReason() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("status=ok&adaptive_fmts="
                + URLEncoder.encode(format("video/mp4", "640x360", 10, 5) + "," + format("audio/mp4", null, 2, 5), "UTF-8")));
        server.enqueue(new MockResponse().setBody("status=fail&reason=" + URLEncoder.encode("<b>Not</b> here", "UTF-8")));
        server.start();
        // The trailing slash is cut so the base and the request path join with a single slash,
        // which the exact path check below expects.
        System.setProperty("youtube.url", server.url("").toString().replaceAll("/$", ""));
        try {
            YouTubeStreamList ok = YouTubeUtility.fetchStreamList("abc");
            assertEquals("/get_video_info?&video_id=abc", server.takeRequest().getPath());
            assertEquals("ok", ok.status);
            assertEquals("http://media.example/10?a=b&dur=5.0", YouTubeUtility.parseStreams(ok).videoStreams.get(0).url);

            YouTubeStreamList fail = YouTubeUtility.fetchStreamList("gone");
            assertEquals("fail", fail.status);
            // The reason is expected with its HTML tags dropped.
            assertEquals("Not here", fail.reason.toString());
            // For a failed status, parseStreams gives null as a whole, not an empty result.
            assertNull(YouTubeUtility.parseStreams(fail));
        } finally {
            // Cleared even when an assertion fails, so no later test in the JVM reaches this
            // closed server.
            System.clearProperty("youtube.url");
            server.shutdown();
        }
    }

    @Test
    public void parsesFormatsDroppingWebm() throws Exception {
        AudioVideoStreams streams = YouTubeUtility.parseStreams(list(format("video/mp4; codecs=\"avc1\"", "1280x720", 500, 10),
                format("video/webm", "1280x720", 400, 10), format("audio/mp4", null, 20, 10), format("audio/webm", null, 10, 10)));
        // Both webm entries are dropped, while the codecs parameter still lets the first type
        // count as mp4.
        assertEquals(1, streams.videoStreams.size());
        assertEquals(1, streams.audioStreams.size());
        YouTubeStream video = streams.videoStreams.get(0);
        assertArrayEquals(new Integer[]{1280, 720}, video.resolution);
        assertEquals(Long.valueOf(500), video.contentLength);
        // The duration can only come from dur=10.0 inside the url; no entry field holds it.
        assertEquals(Double.valueOf(10), video.duration);
        assertNull(streams.audioStreams.get(0).resolution);
        // A size without "x" leaves the resolution unknown
        assertNull(YouTubeUtility.parseStreams(list(format("video/mp4", "720", 1, 1))).videoStreams.get(0).resolution);
    }

    @Test
    public void selectsByBandwidthElseByQuality() throws Exception {
        // Over 100 s these sizes need 1,000,000, 200,000 and 50,000 bytes/s. So 2000 kbps fits
        // 1080p first, and 100 kbps (12,500 bytes/s) fits none.
        AudioVideoStreams streams = YouTubeUtility.parseStreams(list(
                format("video/mp4", "3840x2160", 100000000, 100), format("video/mp4", "1920x1080", 20000000, 100),
                format("video/mp4", "640x360", 5000000, 100), format("audio/mp4", null, 1, 100), format("audio/x-other", null, 2, 100)));
        YouTubeStream uhd = streams.videoStreams.get(0);
        YouTubeStream hd = streams.videoStreams.get(1);
        YouTubeStream sd = streams.videoStreams.get(2);
        YouTubeStream mp4Audio = streams.audioStreams.get(0);

        // 2000 kbps moves 250,000 bytes/s: the first stream that fits is 1080p
        AudioVideoStream byBandwidth = YouTubeUtility.selectStreams(streams, Quality.POOR, 2000);
        assertSame(hd, byBandwidth.videoStream);
        assertSame(mp4Audio, byBandwidth.audioStream);
        // Nothing fits 100 kbps, so quality decides
        assertSame(sd, YouTubeUtility.selectStreams(streams, Quality.POOR, 100).videoStream);
        // Bandwidth 0 leaves the choice to quality, and GOOD takes 1080p rather than 4K.
        assertSame(hd, YouTubeUtility.selectStreams(streams, Quality.GOOD, 0).videoStream);
        // 1,000,000 kbps is 125,000,000 bytes/s, enough for 4K, so bandwidth outranks the GOOD
        // choice.
        assertSame(uhd, YouTubeUtility.selectStreams(streams, Quality.GOOD, 1_000_000).videoStream);
        // Without audio/mp4 the last audio stream is taken
        streams.audioStreams.remove(mp4Audio);
        assertEquals("audio/x-other", YouTubeUtility.selectStreams(streams, Quality.GOOD, 0).audioStream.type);
        // Only webm video: nothing to choose
        assertNull(YouTubeUtility.selectStreams(YouTubeUtility.parseStreams(list(format("video/webm", "640x360", 1, 1))), Quality.GOOD, 0));
    }
}
