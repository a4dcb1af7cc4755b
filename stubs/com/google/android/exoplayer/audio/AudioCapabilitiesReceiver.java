package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Stand-in for ExoPlayer 1.x's capabilities receiver (not served): hands its listener the audio
 * capabilities on {@link #register()} and again whenever an HDMI audio plug changes them.
 */
public final class AudioCapabilitiesReceiver {

	public interface Listener {
		void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
	}

	private final Context context;
	private final Listener listener;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isInitialStickyBroadcast()) {
				// Every plug broadcast reaches the listener, even one that leaves the capabilities
				// equal; the library's receiver calls only on a change.
				listener.onAudioCapabilitiesChanged(AudioCapabilities.of(intent));
			}
		}
	};

	public AudioCapabilitiesReceiver(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void register() {
		Intent sticky = context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
		listener.onAudioCapabilitiesChanged(AudioCapabilities.of(sticky));
	}

	public void unregister() {
		context.unregisterReceiver(receiver);
	}
}
