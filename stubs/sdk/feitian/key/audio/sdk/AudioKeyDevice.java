/*
 * Stand-in for the reader maker's audio SDK (feitian.key.audio.sdk), which can't be had. The real
 * one drives the reader over the phone's audio jack; this one only keeps whether the audio channel
 * is open, which the cardreader_api stand-in asks before it answers.
 */
package feitian.key.audio.sdk;

import android.content.Context;
import android.media.AudioManager;

public class AudioKeyDevice {
	public static boolean ENABLE_TOAST;

	private static volatile boolean open = false;

	/**
	 * Opens the audio channel to the reader; with no wired headset plugged there is none, and it
	 * throws with code -2 (device not available).
	 */
	public static void openDevice(Context context) throws AudioKeyExcep {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (!am.isWiredHeadsetOn()) {
			throw new AudioKeyExcep(-2);
		}
		open = true;
	}

	public static void closeDevice() {
		open = false;
	}

	public static boolean isOpen() {
		return open;
	}
}
