/*
 * Sent to AudioJniHandler's Handler as an ordinal, so the order is the message code.
 */
package com.pelvero.voice;

public enum AudioAction {
	AudioNativeStartRecord,
	AudioNativeStopRecord,
	AudioNativeCancelRecord,
	AudioNativeStartPlay,
	AudioNativeStopPlay
}
