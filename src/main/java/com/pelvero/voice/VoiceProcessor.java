/*
 * Compresses a raw recording (16-bit little-endian mono PCM at AudioEngine's rate) to Opus with
 * Concentus: one packet per frame of the given milliseconds, the last frame filled up with
 * silence, each packet written behind its length in two big-endian bytes.
 */
package com.pelvero.voice;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VoiceProcessor {
	// The largest packet Opus makes for one frame.
	private static final int MAX_PACKET = 1275;

	public static byte[] encode(int frameMillis, byte[] pcm) throws IOException, OpusException {
		int frameSamples = AudioEngine.SAMPLE_RATE * frameMillis / 1000;
		int sampleCount = pcm.length / 2;
		short[] samples = new short[(sampleCount + frameSamples - 1) / frameSamples * frameSamples];
		ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples, 0, sampleCount);

		OpusEncoder encoder = new OpusEncoder(AudioEngine.SAMPLE_RATE, 1,
				OpusApplication.OPUS_APPLICATION_VOIP);
		byte[] packet = new byte[MAX_PACKET];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int offset = 0; offset < samples.length; offset += frameSamples) {
			int length = encoder.encode(samples, offset, frameSamples, packet, 0, MAX_PACKET);
			out.writeShort(length);
			out.write(packet, 0, length);
		}
		return bytes.toByteArray();
	}
}
