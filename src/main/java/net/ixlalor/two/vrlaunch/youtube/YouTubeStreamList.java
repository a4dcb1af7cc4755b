/*
 * Wraps decoded get_video_info parameters: adaptive_fmts is split on commas into one encoded
 * stream description per entry, or null when absent, status passes through, and reason is
 * converted from HTML into styled text.
 */
package net.ixlalor.two.vrlaunch.youtube;

import android.text.Html;
import android.text.Spanned;

import java.util.Map;

public class YouTubeStreamList {
    final String[] formats;
    public final Spanned reason;
    public final String status;

    public YouTubeStreamList(Map<String, String> params) {
        String adaptiveFormats = params.get("adaptive_fmts");
        if (adaptiveFormats == null) {
            this.formats = null;
        } else {
            this.formats = adaptiveFormats.split(",");
        }
        this.status = params.get("status");
        String reason = params.get("reason");
        this.reason = reason == null ? null : Html.fromHtml(reason);
    }
}
