package net.ixlalor.two.vrlaunch.youtube;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class YouTubeStream {
    private static final String TAG = YouTubeStream.class.getSimpleName();
    private final String bitrate;
    Long contentLength;
    Double duration;
    private final String quality;
    Integer[] resolution;
    private final String size;
    public final String type;
    public final String url;

    /**
     * Parses one comma-separated adaptive_fmts entry of key=value pairs joined by "&", then
     * URL-decodes each field.
     */
    public YouTubeStream(String urlEncodedParameters) {
        int i = 0;
        String[] parts = urlEncodedParameters.split("&");
        Map<String, String> params = new HashMap();
        int length = parts.length;
        while (i < length) {
            // A part without "=" maps to null, so get() treats it like a missing key.
            String[] keyValueParis = parts[i].split("=");
            if (keyValueParis.length >= 2) {
                params.put(keyValueParis[0], keyValueParis[1]);
            } else {
                params.put(parts[i], null);
            }
            i++;
        }
        this.size = YouTubeUtility.urlDecode((String) params.get("size"));
        // A size such as "1280x720" gives resolution [1280, 720]; resolution stays null when size
        // is missing, has no "x" or is not numeric.
        if (this.size != null) {
            String[] sep = this.size.split("x");
            if (sep.length > 1) {
                try {
                    this.resolution = new Integer[]{Integer.valueOf(sep[0]), Integer.valueOf(sep[1])};
                } catch (NumberFormatException e) {
                    e.getMessage();
                }
            }
        }
        this.bitrate = YouTubeUtility.urlDecode((String) params.get("bitrate"));
        String contentLengthStr = YouTubeUtility.urlDecode((String) params.get("clen"));
        try {
            // contentLength stays null when clen is missing or not a number, which keeps this
            // stream out of bandwidth-based selection.
            this.contentLength = Long.valueOf(Long.parseLong(contentLengthStr));
        } catch (NumberFormatException | NullPointerException e2) {
            e2.printStackTrace();
        }
        this.quality = YouTubeUtility.urlDecode((String) params.get("quality"));
        this.type = YouTubeUtility.urlDecode((String) params.get("type"));
        this.url = YouTubeUtility.urlDecode((String) params.get("url"));
        if (this.url != null) {
            // the stream URL carries the duration as its "dur" query parameter
            String[] pairs = this.url.split("&");
            Map params2 = new HashMap();
            for (String pair : pairs) {
                String[] keyValueParis = pair.split("=");
                if (keyValueParis.length >= 2) {
                    params2.put(keyValueParis[0], keyValueParis[1]);
                } else {
                    params2.put(pair, null);
                }
            }
            // duration stays null when dur is missing or unparsable; a bad value is logged and
            // reported to Crashlytics.
            String durationStr = YouTubeUtility.urlDecode((String) params2.get("dur"));
            if (durationStr != null) {
                try {
                    this.duration = Double.valueOf(Double.parseDouble(durationStr));
                } catch (NumberFormatException | NullPointerException e22) {
                    IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Bad double: " + durationStr);
                    Log.e(TAG, illegalArgumentException.getMessage(), illegalArgumentException);
                    Crashlytics.logException(illegalArgumentException);
                }
            }
        }
    }

    /**
     * Only type and url are set, so this stream never fits a bandwidth check and its area is -1.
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
     * Width times height, e.g. 1280x720 gives 921,600; -1 without a resolution, so under POOR an
     * unknown size counts as smallest.
     */
    public static int getArea(Integer[] resolution) {
        if (resolution != null) {
            try {
                return resolution[0].intValue() * resolution[1].intValue();
            } catch (IndexOutOfBoundsException e) {
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return "YouTubeStream{size='" + this.size + '\'' + ", resolution='" + (this.resolution != null ? Arrays.toString(this.resolution) : Integer.valueOf(-1)) + '\'' + ", bitrate='" + this.bitrate + '\'' + ", contentLength='" + this.contentLength + '\'' + ", duration='" + this.duration + '\'' + ", quality='" + this.quality + '\'' + ", type='" + this.type + '\'' + ", url='" + this.url + '\'' + '}';
    }
}
