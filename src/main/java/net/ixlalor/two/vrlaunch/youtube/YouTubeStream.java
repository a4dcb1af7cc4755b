/*
 * Parses one URL-encoded stream description, such as one entry of an adaptive_fmts list, into
 * decoded fields. It derives a numeric resolution from size, a byte length from clen and a
 * duration from the dur parameter inside the stream URL. A missing or unparseable field is left
 * null and does not abort the constructor; only a bad duration is logged to Logcat and
 * Crashlytics. A second constructor builds a stream from just a type and a URL. getArea turns a
 * resolution into the pixel count that the selection code compares.
 */
package net.ixlalor.two.vrlaunch.youtube;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class YouTubeStream {
    private static final String TAG = YouTubeStream.class.getSimpleName();
    private final String bitrate;
    /**
     * Package-private and null when clen is absent or not a number; bandwidth selection skips any
     * stream where this or duration is null.
     */
    Long contentLength;
    /**
     * Parsed from the dur query parameter of the decoded url; null when that parameter is absent
     * or unparseable.
     */
    Double duration;
    private final String quality;
    /**
     * Width then height once parsed; the selection code reads it only through getArea.
     */
    Integer[] resolution;
    private final String size;
    public final String type;
    public final String url;

    public YouTubeStream(String urlEncodedParameters) {
        // Splitting into pairs before decoding keeps percent-encoded '&' and '=' inside values,
        // such as the url field, intact; a part with no value is stored under its whole text with
        // a null value, so looking up its name yields null.
        String[] parts = urlEncodedParameters.split("&");
        Map<String, String> params = new HashMap<>();
        for (String part : parts) {
            String[] keyValue = part.split("=");
            if (keyValue.length >= 2) {
                params.put(keyValue[0], keyValue[1]);
            } else {
                params.put(part, null);
            }
        }
        // urlDecode passes null through, so each field below is null when its parameter is absent.
        this.size = YouTubeUtility.urlDecode(params.get("size"));
        // A size such as "1280x720" gives resolution [1280, 720]; resolution stays null when size
        // is missing, has no "x" or is not numeric.
        if (this.size != null) {
            String[] sep = this.size.split("x");
            if (sep.length > 1) {
                try {
                    this.resolution = new Integer[]{Integer.valueOf(sep[0]), Integer.valueOf(sep[1])};
                } catch (NumberFormatException e) {
                }
            }
        }
        this.bitrate = YouTubeUtility.urlDecode(params.get("bitrate"));
        String contentLengthStr = YouTubeUtility.urlDecode(params.get("clen"));
        // Long.parseLong also throws NumberFormatException for a null string, so a missing clen
        // prints a stack trace and leaves contentLength null.
        try {
            this.contentLength = Long.parseLong(contentLengthStr);
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        this.quality = YouTubeUtility.urlDecode(params.get("quality"));
        this.type = YouTubeUtility.urlDecode(params.get("type"));
        this.url = YouTubeUtility.urlDecode(params.get("url"));
        if (this.url != null) {
            // the stream URL carries the duration as its "dur" query parameter
            String[] pairs = this.url.split("&");
            Map<String, String> urlParams = new HashMap<>();
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                if (keyValue.length >= 2) {
                    urlParams.put(keyValue[0], keyValue[1]);
                } else {
                    urlParams.put(pair, null);
                }
            }
            String durationStr = YouTubeUtility.urlDecode(urlParams.get("dur"));
            if (durationStr != null) {
                try {
                    this.duration = Double.parseDouble(durationStr);
                } catch (NumberFormatException | NullPointerException e) {
                    // The bad text is wrapped in the message, logged and reported to Crashlytics
                    // as a non-fatal; duration stays null and construction goes on.
                    IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Bad double: " + durationStr);
                    Log.e(TAG, illegalArgumentException.getMessage(), illegalArgumentException);
                    Crashlytics.logException(illegalArgumentException);
                }
            }
        }
    }

    /**
     * Only type and url are set; every other field is null, so getArea returns -1 for this stream
     * and bandwidth selection skips it.
     */
    public YouTubeStream(String type, String url) {
        this.size = null;
        this.bitrate = null;
        this.contentLength = null;
        this.duration = null;
        this.quality = null;
        this.type = type;
        this.url = url;
    }

    /**
     * Returns width times height, for example [1280, 720] gives 921600, or -1 when the array is
     * null or has fewer than two entries, the caught index exception covering the short array.
     */
    public static int getArea(Integer[] resolution) {
        if (resolution != null) {
            try {
                return resolution[0] * resolution[1];
            } catch (IndexOutOfBoundsException e) {
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        // A missing resolution prints as -1.
        return "YouTubeStream{size='" + this.size + '\'' + ", resolution='" + (this.resolution != null ? Arrays.toString(this.resolution) : -1) + '\'' + ", bitrate='" + this.bitrate + '\'' + ", contentLength='" + this.contentLength + '\'' + ", duration='" + this.duration + '\'' + ", quality='" + this.quality + '\'' + ", type='" + this.type + '\'' + ", url='" + this.url + '\'' + '}';
    }
}
