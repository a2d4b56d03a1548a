/*
 * Told by AudioEngine how a recording or a playback ended, with the file's path.
 */
package com.pelvero.voice;

public interface AudioStatusListener {
	void onRecordStatus(boolean success, String path);

	void onPlayStatus(boolean success, String path);
}
