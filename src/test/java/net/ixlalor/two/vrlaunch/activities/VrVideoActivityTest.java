/*
 * Runs VrVideoActivity against a mock video-info server named by the youtube.url property. The
 * tests cover stream choice by bandwidth and by quality, the toast for a failed load, the refresh
 * alarm and the immersive system UI flags. Loading is asynchronous, so waitFor polls while idling
 * the main looper.
 */
package net.ixlalor.two.vrlaunch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.ixlalor.two.vrlaunch.exoplayer.ExtractorRendererBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VrVideoActivityTest {

	private final MockWebServer server = new MockWebServer();

	@Before
	public void startServer() throws Exception {
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				// Only a request whose path ends in video_id=vid gets streams; any other id gets a
				// failure whose reason holds URL-encoded HTML tags.
				if (!request.getPath().endsWith("video_id=vid")) {
					return new MockResponse().setBody("status=fail&reason=Video+%3Cb%3Egone%3C%2Fb%3E");
				}
				// Offers a 1920x1080 MP4, a 640x360 WebM, a 640x360 MP4 and an audio-only MP4 with
				// no size, each one a URL-encoded entry joined by commas.
				return new MockResponse().setBody("status=ok&adaptive_fmts=" + URLEncoder.encode(
						format("video/mp4", "1920x1080", "big") + "," + format("video/webm", "640x360", "webm") + ","
								+ format("video/mp4", "640x360", "small") + "," + format("audio/mp4", null, "audio")));
			}
		});
		server.start();
		// The trailing slash of the server's url is stripped before it becomes the property.
		System.setProperty("youtube.url", server.url("").toString().replaceAll("/$", ""));
	}

	@After
	public void stopServer() throws Exception {
		System.clearProperty("youtube.url");
		server.shutdown();
	}

	/**
	 * 8,000,000 bytes over 100 s needs 640 kbps; 400,000 bytes over 10 s, 320 kbps.
	 */
	private static String format(String type, String size, String name) {
		// Each entry is form-encoded: clen is the byte length, and dur, in seconds, rides inside
		// the media url.
		return "type=" + URLEncoder.encode(type) + (size == null ? "" : "&size=" + size)
				+ "&clen=" + (name.equals("big") ? 8000000 : 400000)
				+ "&url=" + URLEncoder.encode("http://media.example/" + name + "?id=1&dur=" + (name.equals("big") ? 100 : 10));
	}

	private static ActivityController<VrVideoActivity> launch(String videoId, String quality, int kbps) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VrVideoActivity.class)
				.putExtra("video_id", videoId).putExtra("quality", quality).putExtra("max_bandwidth_kbps", kbps);
		return Robolectric.buildActivity(VrVideoActivity.class, intent).setup();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times at 25 ms, about 5 s, and returns without failing if the condition
		// never holds, so the assertions that follow fail instead.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static ExtractorRendererBuilder playing(VrVideoActivity activity) throws InterruptedException {
		// The handler's player field is set only by preparePlayer, once a video url and audio
		// capabilities are both present.
		waitFor(() -> ReflectionHelpers.getField(activity.playerHandler, "player") != null);
		Object player = ReflectionHelpers.getField(activity.playerHandler, "player");
		return (ExtractorRendererBuilder) ReflectionHelpers.getField(player, "rendererBuilder");
	}

	@Test
	public void playsTheStreamsChosenByBandwidthElseByQuality() throws Exception {
		// 700 kbps with POOR: the test expects the big 640 kbps video plus the audio stream, so
		// the bandwidth decides over the quality.
		ExtractorRendererBuilder byBandwidth = playing(launch("vid", "POOR", 700).get());
		assertEquals(Uri.parse("http://media.example/big?id=1&dur=100"), byBandwidth.uri);
		assertEquals(Uri.parse("http://media.example/audio?id=1&dur=10"), byBandwidth.extraUri);
		// With 0 kbps, POOR decides, and the 640x360 MP4 is expected rather than the 1920x1080 one
		// or the WebM of the same size.
		assertEquals(Uri.parse("http://media.example/small?id=1&dur=10"), playing(launch("vid", "POOR", 0).get()).uri);
	}

	@Test
	public void showsTheReasonALoadFailed() throws Exception {
		launch("other", null, 0);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast shows the reason decoded and without its tags.
		assertEquals("Video gone", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshesTheStreamsWhenTheAlarmFires() throws Exception {
		VrVideoActivity activity = launch("vid", null, 0).get();
		playing(activity);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The refresh alarm is expected about 3,000,000 ms, 50 minutes, ahead, within 10 s.
		assertEquals(System.currentTimeMillis() + 3000000, alarm.getTriggerAtMs(), 10000);
		// Clearing streams lets the wait below see that the fired alarm led to a new load.
		ReflectionHelpers.setField(activity, "streams", null);
		alarms.fireAlarm(alarm);
		waitFor(() -> activity.streams != null);
	}

	@Test
	public void reappliesImmersiveFlags() {
		ActivityController<VrVideoActivity> controller = launch("vid", null, 0);
		View decor = controller.get().getWindow().getDecorView();
		int immersive = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		// A focus change, a pause and resume, a volume key and a system UI visibility change must
		// each bring the flags back.
		Runnable[] triggers = {
				() -> controller.get().onWindowFocusChanged(true),
				() -> controller.pause().resume(),
				() -> controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)),
				() -> decor.dispatchSystemUiVisibilityChanged(0)};
		for (Runnable trigger : triggers) {
			// Clearing the flags first makes each trigger restore them itself, and the 500 ms idle
			// lets a delayed re-application run.
			decor.setSystemUiVisibility(0);
			trigger.run();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(immersive, decor.getSystemUiVisibility());
		}
	}
}
