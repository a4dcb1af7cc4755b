/*
 * Stand-in for YouTube's get_video_info, a server that can't be reached here. It answers
 * video_id=ID for the videos that videos.txt beside it describes: status=ok with their
 * adaptive_fmts, each format's url pointing back at this server and carrying its dur; an unknown
 * id gets status=fail with an HTML reason. Run from the project's root:
 *     java stubs/videoinfo/VideoInfoServer.java [port, 8089] [description, stubs/videoinfo/videos.txt]
 */
package videoinfo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class VideoInfoServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Map<String, List<String[]>> videos = new LinkedHashMap<>();
		for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/videoinfo/videos.txt"))) {
			if (!line.isBlank() && !line.startsWith("#")) {
				// Columns are id, type, size (- for none), bitrate, clen and dur. Splitting on
				// whitespace means a type cannot carry a spaced codecs parameter, as YouTube's
				// types do.
				String[] format = line.trim().split("\\s+");
				videos.computeIfAbsent(format[0], id -> new ArrayList<>()).add(format);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/get_video_info", exchange -> {
			String id = "";
			for (String parameter : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
				if (parameter.startsWith("video_id=")) {
					id = URLDecoder.decode(parameter.substring(9), StandardCharsets.UTF_8);
				}
			}
			List<String[]> formats = videos.get(id);
			String body;
			if (formats == null) {
				body = "status=fail&errorcode=100&reason="
						+ encode("This video is unavailable.<br>No video <b>" + id.replace("<", "&lt;") + "</b> is described here.");
			} else {
				StringJoiner adaptiveFormats = new StringJoiner(",");
				String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/videoplayback?id=" + encode(id);
				// The itag is only the line's index within its video, not a YouTube format code.
				for (int itag = 0; itag < formats.size(); itag++) {
					String[] format = formats.get(itag);
					adaptiveFormats.add("type=" + encode(format[1])
							+ (format[2].equals("-") ? "" : "&size=" + encode(format[2]))
							+ "&bitrate=" + encode(format[3]) + "&clen=" + encode(format[4])
							+ "&url=" + encode(base + "&itag=" + itag + "&dur=" + format[5]));
				}
				// Only status, video_id and adaptive_fmts are sent, far fewer fields than
				// YouTube's reply holds.
				body = "status=ok&video_id=" + encode(id) + "&adaptive_fmts=" + encode(adaptiveFormats.toString());
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/x-www-form-urlencoded");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.out.println("get_video_info stand-in on http://127.0.0.1:" + port + " describing " + videos.keySet());
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
