/*
 * Records the microphone into a raw PCM file (16-bit mono at 16 kHz) and plays such a file back,
 * each on a worker thread. The status listener hears how a recording or a playback ended: a
 * stopped recording succeeds, a cancelled one is deleted and fails, and a playback succeeds only
 * when it runs to the end of the file.
 */
package com.pelvero.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the current recording's and playback's state in fields. statusListener must be set before
 * startRecord or startPlay, because their failure paths and endings call it without a null check.
 */
public class AudioEngine {
	/**
	 * Samples per second, shared by the recorder, the player and VoiceProcessor's frame sizing. At
	 * 16-bit mono, one second is 32000 bytes.
	 */
	public static final int SAMPLE_RATE = 16000;

	private AudioStatusListener statusListener;
	private AudioRecord recorder;
	private Thread recordThread;
	private String recordPath;
	/**
	 * Volatile because the record thread reads it in its loop while stopRecord clears it from the
	 * caller's thread.
	 */
	private volatile boolean recording = false;
	private Thread playThread;
	/**
	 * The play thread reads it on each pass, stopPlay clears it, and the thread also clears it
	 * itself when it ends.
	 */
	private volatile boolean playing = false;

	public void setStatusListener(AudioStatusListener listener) {
		statusListener = listener;
	}

	public void startRecord(final String path) {
		// This one size serves as both the AudioRecord's internal buffer and the worker's read
		// buffer.
		final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = null;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			// A recorder that did not initialise becomes an exception, so the catch below releases
			// it and reports failure.
			if (record.getState() != AudioRecord.STATE_INITIALIZED) {
				throw new IOException("microphone not available");
			}
			// The file is opened before recording starts, so a path that cannot be written fails
			// before the microphone runs.
			final FileOutputStream out = new FileOutputStream(path);
			record.startRecording();
			final AudioRecord source = record;
			// The fields are set only after startRecording succeeds, so a failure above leaves
			// them as they were.
			recorder = record;
			recordPath = path;
			// Set before the thread starts, so the loop's first check sees true.
			recording = true;
			recordThread = new Thread() {
				@Override
				public void run() {
					byte[] buffer = new byte[bufferSize];
					try {
						// Each read returns up to bufferSize bytes. The loop ends only after
						// stopRecord clears recording, and the stream is closed on this thread
						// before stopRecord's join returns.
						while (recording) {
							int count = source.read(buffer, 0, buffer.length);
							if (count > 0) {
								out.write(buffer, 0, count);
							}
						}
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			recordThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			if (record != null) {
				record.release();
			}
			statusListener.onRecordStatus(false, path);
		}
	}

	public void stopRecord(boolean cancel) {
		// With no recorder (never started, or already stopped) nothing is reported.
		if (recorder == null) {
			return;
		}
		recording = false;
		try {
			// Joining first ensures the worker has left its read loop and closed the file before
			// the recorder is stopped and released and, on cancel, the file is deleted.
			recordThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		recorder.stop();
		recorder.release();
		recorder = null;
		if (cancel) {
			new File(recordPath).delete();
		}
		statusListener.onRecordStatus(!cancel, recordPath);
	}

	/**
	 * If the file cannot be opened, failure is reported at once on the calling thread; otherwise
	 * the result comes later from the play thread.
	 */
	public void startPlay(final String path) {
		final FileInputStream in;
		try {
			in = new FileInputStream(path);
		} catch (IOException e) {
			e.printStackTrace();
			statusListener.onPlayStatus(false, path);
			return;
		}
		// Set before the thread starts, so a stopPlay called right afterwards still stops it.
		playing = true;
		playThread = new Thread() {
			@Override
			public void run() {
				boolean finished = false;
				AudioTrack track = null;
				try {
					int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
							AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
					track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
							AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
							bufferSize, AudioTrack.MODE_STREAM);
					track.play();
					byte[] buffer = new byte[bufferSize];
					int count;
					// Ends at end of file, when read returns -1 (a return of 0 also ends it), or
					// once stopPlay clears playing.
					while (playing && (count = in.read(buffer)) > 0) {
						track.write(buffer, 0, count);
					}
					// True only when the loop ended at end of file while playing was still set. A
					// stopPlay in between, or an exception, leaves it false.
					finished = playing;
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (track != null) {
						track.release();
					}
				}
				// Cleared before reporting, and the report comes after the track is released.
				playing = false;
				statusListener.onPlayStatus(finished, path);
			}
		};
		playThread.start();
	}

	/**
	 * Blocks the caller until the play thread has released its track and reported. If that thread
	 * already ended, join returns at once.
	 */
	public void stopPlay() {
		playing = false;
		if (playThread != null) {
			try {
				playThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
