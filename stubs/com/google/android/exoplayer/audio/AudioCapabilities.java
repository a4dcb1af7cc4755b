package com.google.android.exoplayer.audio;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;

import java.util.Arrays;

/**
 * Stand-in for ExoPlayer 1.x's audio capabilities (not served): the encodings and channel count
 * that an HDMI plug intent reports, else plain stereo PCM.
 */
public final class AudioCapabilities {

	/**
	 * Unlike the library's class, it offers no way to ask for an encoding or the channel count;
	 * only equality can be compared.
	 */
	private final int[] encodings;
	private final int maxChannelCount;

	static AudioCapabilities of(Intent hdmiPlugIntent) {
		if (hdmiPlugIntent == null || hdmiPlugIntent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
			return new AudioCapabilities(new int[]{AudioFormat.ENCODING_PCM_16BIT}, 2);
		}
		int[] encodings = hdmiPlugIntent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
		return new AudioCapabilities(encodings == null ? new int[0] : encodings,
				hdmiPlugIntent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 2));
	}

	private AudioCapabilities(int[] encodings, int maxChannelCount) {
		this.encodings = encodings.clone();
		Arrays.sort(this.encodings);
		this.maxChannelCount = maxChannelCount;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof AudioCapabilities
				&& Arrays.equals(encodings, ((AudioCapabilities) other).encodings)
				&& maxChannelCount == ((AudioCapabilities) other).maxChannelCount;
	}

	@Override
	public int hashCode() {
		return 31 * Arrays.hashCode(encodings) + maxChannelCount;
	}
}
