/*
 * Runs the launch test through JUnitCore from main, passing the command-line arguments in the
 * launcher.args system property, and exits with 1 if it failed. The test sets up each activity in
 * turn, prints the EventLogger lines each one added, then prints any toast text.
 */
package net.ixlalor.two.vrlaunch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.List;

import net.ixlalor.two.vrlaunch.activities.ExoPlayerActivity;
import net.ixlalor.two.vrlaunch.activities.VrVideoActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here: opens ExoPlayerActivity, then VrVideoActivity
 * for the video id given, and prints what the players did or the error shown. Arguments: video id
 * [quality [max bandwidth in kbps]]; the youtube.url property names the get_video_info server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static void main(String[] args) {
		// JUnitCore gives the test no arguments, so they travel joined by spaces and are split
		// again in launch; an argument that holds a space becomes two.
		System.setProperty("launcher.args", String.join(" ", args));
		List<Failure> failures = new JUnitCore().run(AppLauncher.class).getFailures();
		for (Failure failure : failures) {
			System.out.println(failure.getTrace());
		}
		System.exit(failures.isEmpty() ? 0 : 1);
	}

	@Test
	public void launch() throws InterruptedException {
		String[] args = System.getProperty("launcher.args").split(" ");
		System.out.println("ExoPlayerActivity:");
		Robolectric.buildActivity(ExoPlayerActivity.class).setup();
		// Counts the lines the first activity logged, so that only the second activity's lines
		// print later.
		int shown = printPlayerLog(0);

		System.out.println("VrVideoActivity for " + args[0] + ":");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VrVideoActivity.class)
				.putExtra(VrVideoActivity.EXTRA_VIDEO_ID, args[0]);
		if (args.length > 1) {
			intent.putExtra(VrVideoActivity.EXTRA_QUALITY, args[1]);
		}
		if (args.length > 2) {
			intent.putExtra(VrVideoActivity.EXTRA_MAX_BANDWIDTH_KBPS, Integer.parseInt(args[2]));
		}
		Robolectric.buildActivity(VrVideoActivity.class, intent).setup();
		// The streams load in the background
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("EventLogger").size() == shown
				&& ShadowToast.getTextOfLatestToast() == null; i++) {
			// Waits at most 100 rounds of 100 ms, about 10 s, and stops early at the first new
			// EventLogger line or any toast. Idling the main looper runs the callbacks posted to
			// it.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		printPlayerLog(shown);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  error shown: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Prints the player events logged from the given one on, and gives how many there are now.
	 */
	private static int printPlayerLog(int from) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EventLogger");
		// subList from the previous count skips the lines already printed.
		for (ShadowLog.LogItem log : logs.subList(from, logs.size())) {
			System.out.println("  " + log.msg);
		}
		return logs.size();
	}
}
