/*
 * A recording from the microphone lands at path with an Opus copy at path+"gy",
 * and plays back; a missing permission records nothing, a cancel leaves no file, a stop cuts the
 * playback short.
 */
package com.pelvero;

import com.pelvero.utils.ResourceIds;
import com.pelvero.voice.AudioJniHandler;

import io.github.jaredmdobson.concentus.OpusDecoder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	// 200 ms of 16 kHz 16-bit mono sound.
	private final byte[] voice = new byte[6400];
	/**
	 * The raw PCM lands at this path, and the encoded copy goes to path + "gy".
	 */
	private String path;

	@Before
	public void feedTheMicrophone() {
		for (int i = 0; i < voice.length; i++) {
			// A varied byte pattern lets the byte-for-byte comparisons catch a dropped or
			// reordered chunk.
			voice[i] = (byte) (i * 7);
		}
		NativeSide.feedMicrophone(voice);
		path = RuntimeEnvironment.getApplication().getFilesDir() + "/voice.pcm";
	}

	@Test
	public void recordingIsSavedEncodedAndPlayedBack() throws Exception {
		NativeSide.grantRecording();
		NativeSide.launch();
		AudioJniHandler.startRecord(path);
		NativeSide.idle();
		// Recording stops only once the whole buffer is on disk, so the file must equal voice
		// exactly.
		NativeSide.await(() -> new File(path).length() >= voice.length);
		AudioJniHandler.stopRecord();
		NativeSide.idle();
		// A single success callback carrying the path is expected.
		assertEquals("[nativeRecordStatusNotify[true, " + path + "]]", NativeSide.received("nativeRecord").toString());
		assertArrayEquals(voice, Files.readAllBytes(new File(path).toPath()));

		// The copy holds one Opus packet per 20 ms frame (320 samples), each behind its length.
		DataInputStream encoded = new DataInputStream(new FileInputStream(path + "gy"));
		OpusDecoder decoder = new OpusDecoder(16000, 1);
		int frames = 0;
		while (encoded.available() > 0) {
			// Each packet's length is a big-endian unsigned 16-bit prefix, which is how
			// DataInputStream reads it.
			byte[] packet = new byte[encoded.readUnsignedShort()];
			encoded.readFully(packet);
			assertEquals(320, decoder.decode(packet, 0, packet.length, new short[320], 0, 320, false));
			frames++;
		}
		// 3200 samples split into 320-sample frames gives 10 packets.
		assertEquals(10, frames);

		final AtomicInteger played = new AtomicInteger();
		// The listener sums the bytes written to AudioTrack, and the total must equal the
		// recording's length.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
		AudioJniHandler.startPlay(path);
		NativeSide.idle();
		assertTrue(NativeSide.await("nativePlayStatusNotify"));
		assertEquals("[nativePlayStatusNotify[true, " + path + "]]", NativeSide.received("nativePlay").toString());
		assertEquals(voice.length, played.get());
	}

	@Test
	public void stoppedPlaybackAndUnreadableFileReportFailure() throws Exception {
		NativeSide.launch();
		// 64000 bytes is 2 s of 16 kHz 16-bit mono sound, long enough that playback is still
		// running when stop arrives.
		Files.write(new File(path).toPath(), new byte[64000]);
		final CountDownLatch playing = new CountDownLatch(1);
		// Each write blocks for 500 ms after the latch opens, so stopPlay arrives while playback
		// is still running.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			playing.countDown();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		AudioJniHandler.startPlay(path);
		NativeSide.idle();
		assertTrue(playing.await(2, TimeUnit.SECONDS));
		AudioJniHandler.stopPlay();
		AudioJniHandler.startPlay(path + ".missing");
		NativeSide.idle();
		// Both the stopped playback and the missing file report false, in that order.
		assertEquals(Arrays.asList("nativePlayStatusNotify[false, " + path + "]",
				"nativePlayStatusNotify[false, " + path + ".missing]"), NativeSide.received("nativePlay"));
	}

	@Test
	public void withoutPermissionItAsksAndRecordsNothing() {
		// This test has no grantRecording call, so recording is refused.
		GYBaseActivity game = NativeSide.launch().get();
		AudioJniHandler.startRecord(path);
		NativeSide.idle();
		// The refusal requests the permission with code 90003 and shows the gy_record string as a
		// toast. Neither a file nor a record callback follows.
		assertEquals(90003, shadowOf(game).getLastRequestedPermission().requestCode);
		assertEquals(game.getString(ResourceIds.getStringRes(game, "gy_record")),
				ShadowToast.getTextOfLatestToast());
		assertFalse(new File(path).exists());
		assertTrue(NativeSide.received("nativeRecord").isEmpty());
	}

	@Test
	public void cancelledRecordingReportsFailureAndLeavesNoFile() throws InterruptedException {
		NativeSide.grantRecording();
		NativeSide.launch();
		AudioJniHandler.startRecord(path);
		NativeSide.idle();
		// A short wait lets recording get under way before it is cancelled.
		Thread.sleep(50);
		AudioJniHandler.cancelRecord();
		NativeSide.idle();
		// Cancelling reports false and deletes both the raw file and the encoded copy.
		assertEquals("[nativeRecordStatusNotify[false, " + path + "]]", NativeSide.received("nativeRecord").toString());
		assertFalse(new File(path).exists());
		assertFalse(new File(path + "gy").exists());
	}
}
