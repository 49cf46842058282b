/*
 * Stand-in for the reader maker's audio SDK (feitian.key.audio.sdk), which can't be had: an error
 * of the audio channel, carrying one of the library's negative CODE_* values.
 */
package feitian.key.audio.sdk;

public class AudioKeyExcep extends Exception {
	public int code;

	public AudioKeyExcep(int code) {
		super("audio key error " + code);
		this.code = code;
	}
}
