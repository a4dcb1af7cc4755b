/*
 * Drives ExoPlayerActivity under Robolectric, covering playback position across pause and resume,
 * DRM error toasts, metadata logging and the surface's aspect ratio. Each test gets a fresh
 * activity set up by the field initialiser. The player is read from its private field because a
 * pause replaces it.
 */
package net.ixlalor.two.vrlaunch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer.metadata.TxxxMetadata;

import java.time.Duration;
import java.util.Collections;

import net.ixlalor.two.vrlaunch.R;
import net.ixlalor.two.vrlaunch.exoplayer.DemoPlayer;
import net.ixlalor.two.vrlaunch.exoplayer.ExtractorRendererBuilder;
import net.ixlalor.two.vrlaunch.exoplayer.UnsupportedDrmException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest {

	/**
	 * JUnit builds a new test instance for each test, so each test starts with a newly created,
	 * started and resumed activity.
	 */
	private final ActivityController<ExoPlayerActivity> controller =
			Robolectric.buildActivity(ExoPlayerActivity.class).setup();

	private DemoPlayer player() {
		return ReflectionHelpers.getField(controller.get(), "player");
	}

	@Test
	public void playsTheTestMp4AndResumesWhereItWasPaused() {
		ExtractorRendererBuilder builder = (ExtractorRendererBuilder) player().rendererBuilder;
		assertEquals(Uri.parse("http://media.example/tests/idc-2p.mp4"), builder.uri);
		assertTrue(builder.extractor instanceof Mp4Extractor);
		long start = player().getCurrentPosition();
		// Advancing the main looper's clock by 5 s moves a playing player's position by 5000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Only a player that plays moves on
		assertEquals(start + 5000, player().getCurrentPosition());

		// Pausing releases the player, so the field stays null until resume builds a new one.
		controller.pause();
		assertNull(player());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		controller.resume();
		// The 5 s spent paused are not added: the new player starts at the saved position, then
		// moves 1000 ms per second again.
		assertEquals(start + 5000, player().getCurrentPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(start + 6000, player().getCurrentPosition());
	}

	@Test
	public void drmErrorsShowTheirToast() {
		// A builder that throws makes prepare report the failure to the activity, which is one of
		// the player's listeners.
		player().rendererBuilder = player -> {
			throw new UnsupportedDrmException(1);
		};
		player().prepare();
		assertEquals(string(R.string.drm_error_unsupported_scheme), ShadowToast.getTextOfLatestToast());
		// Reason 0 and the unknown reason 2 are passed to onError directly, and each chooses its
		// own string.
		controller.get().onError(new UnsupportedDrmException(0));
		assertEquals(string(R.string.drm_error_not_supported), ShadowToast.getTextOfLatestToast());
		controller.get().onError(new UnsupportedDrmException(2));
		assertEquals(string(R.string.drm_error_unknown), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logsMetadataAndSizesTheSurfaceToTheVideo() {
		controller.get().onMetadata(Collections.singletonMap("TXXX", new TxxxMetadata("d", "v")));
		assertTrue(ShadowLog.getLogsForTag("ExoPlayerActivity").stream().anyMatch(
				log -> log.msg.equals("ID3 TimedMetadata TXXX: description=d, value=v")));

		controller.get().onVideoSizeChanged(1920, 1080, 1f);
		View surface = controller.get().findViewById(R.id.surface_view);
		surface.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		// At 1920x1080 with a pixel ratio of 1, a surface 1000 wide gets 1000 × 1080 / 1920 =
		// 562.5, cut to 562.
		assertEquals(562, surface.getMeasuredHeight());
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
