/*
 * Keeps a full-screen VR activity in immersive mode by reapplying the system UI flags whenever
 * they may have been reset. That happens on any visibility change, shortly after resume, after a
 * volume key press, and when the window gains focus. Delayed reapplications go through one Handler
 * created with the activity.
 */
package net.ixlalor.two.vrlaunch.activities;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.google.vrtoolkit.cardboard.CardboardActivity;

public abstract class PixplicityCardboardActivity extends CardboardActivity {

	/**
	 * Created on the thread that builds the activity, so posted runnables run on that thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						applyImmersiveMode();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapply the system UI flags shortly after resuming
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				applyImmersiveMode();
			}
		}, 250L);
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Reapply the system UI flags shortly after a volume key press
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
				keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					applyImmersiveMode();
				}
			}, 500L);
		}

		// The key is still passed on, so the delayed post only adds a reapplication and consumes
		// nothing.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			applyImmersiveMode();
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected final void applyImmersiveMode() {
		// From KitKat, the sticky immersive flag lets bars swiped into view hide again on their
		// own. Older versions get the same flags without it and rely on the visibility listener to
		// hide the bars again.
		getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY :
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN);

	}

}
