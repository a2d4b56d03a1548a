/*
 * Plays the game's native (C++) side in Robolectric runs: shadows of the project's native methods
 * (listed in robolectric.properties) print and record each call they receive. launch() starts the
 * game as Android does, after clearing what earlier runs left in the app's static singletons;
 * feedMicrophone gives Android's microphone a sound.
 */
package com.pelvero;

import android.Manifest;
import android.os.Looper;

import com.pelvero.jni.Sensor.GYSensor;
import com.pelvero.jni.camera.CameraManager;
import com.pelvero.jni.notification.NotificationSender;
import com.pelvero.jni.notification.NotificationStore;
import com.pelvero.jni.notification.PushNotificationCenter;
import com.pelvero.usersystem.UserSystemCallback;
import com.pelvero.utils.UtilsHelper;
import com.pelvero.voice.AudioJniHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

public class NativeSide {
	/**
	 * Synchronized because shadows are called from worker threads (audio, the delayed purchase,
	 * memory sampling) as well as the main thread.
	 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	static void record(String name, Object... args) {
		// For example, record("nativeSetNetworkStatus", 1) gives "nativeSetNetworkStatus[1]", the
		// form the tests compare against.
		String call = name + Arrays.toString(args);
		System.out.println("native <- " + call);
		calls.add(call);
	}

	/** The calls received so far whose text starts with prefix. */
	public static List<String> received(String prefix) {
		List<String> found = new ArrayList<String>();
		// Iterating a synchronized list needs its lock, so a worker adding a call cannot disturb
		// the loop.
		synchronized (calls) {
			for (String call : calls) {
				if (call.startsWith(prefix)) {
					found.add(call);
				}
			}
		}
		return found;
	}

	/** Runs what is posted to the main thread, as Android's main looper would. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to two seconds for done, for work done on other threads. */
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		// 200 tries of 10 ms is about two seconds. The final check is returned, so a success on
		// the last try still counts.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		return done.getAsBoolean();
	}

	/** Waits up to two seconds for a call starting with prefix. */
	public static boolean await(String prefix) throws InterruptedException {
		return await(() -> !received(prefix).isEmpty());
	}

	/** The user allows what AudioJniHandler asks for before it records. */
	public static void grantRecording() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
	}

	/** The microphone hears pcm once, then silence. */
	public static void feedMicrophone(final byte[] pcm) {
		// Robolectric's AudioRecord shadow takes every read from this source.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int fed = 0;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Once all of pcm is fed, count is 0, so each later read returns 0 bytes and
				// AudioEngine writes nothing for it.
				int count = Math.min(size, pcm.length - fed);
				System.arraycopy(pcm, fed, data, offset, count);
				fed += count;
				return count;
			}
		});
	}

	public static ActivityController<GYBaseActivity> launch() {
		// Recorded calls are cleared first, so a test sees only those from its own launch onward.
		calls.clear();
		// The notification singletons, their scheduled-id map and the counter are static and
		// outlive a test in the same JVM. They are reset by reflection, with the counter back at
		// -1, so each launch starts like a fresh process.
		ReflectionHelpers.setStaticField(NotificationStore.class, "_instance", null);
		ReflectionHelpers.<Map<?, ?>>getStaticField(NotificationStore.class, "_scheduledIds").clear();
		ReflectionHelpers.setStaticField(NotificationSender.class, "instance", null);
		ReflectionHelpers.setStaticField(PushNotificationCenter.class, "notificationCounter", -1);
		// setup runs the activity through create, start and resume; idle then runs the handler
		// events onCreate posted, such as the orientation.
		ActivityController<GYBaseActivity> game = Robolectric.buildActivity(GYBaseActivity.class).setup();
		idle();
		return game;
	}

	/**
	 * Each method replaces the native declaration of the same name with a recorder.
	 */
	@Implements(UtilsHelper.class)
	public static class Utils {
		@Implementation protected static void nativeSetDeviceModel(String s) { record("nativeSetDeviceModel", s); }
		@Implementation protected static void nativeSetDeviceID(String s) { record("nativeSetDeviceID", s); }
		@Implementation protected static void nativeSetBrand(String s) { record("nativeSetBrand", s); }
		@Implementation protected static void nativeSetOSVersion(String s) { record("nativeSetOSVersion", s); }
		@Implementation protected static void nativeSetNetworkStatus(int i) { record("nativeSetNetworkStatus", i); }
		@Implementation protected static void nativeSetCPUInfo(String s) { record("nativeSetCPUInfo", s); }
		@Implementation protected static void nativeSetMemSize(String s) { record("nativeSetMemSize", s); }
		@Implementation protected static void nativeSetRomSize(String s) { record("nativeSetRomSize", s); }
		@Implementation protected static void nativeSetCPUCores(String s) { record("nativeSetCPUCores", s); }
		@Implementation protected static void nativeSetMacAddress(String s) { record("nativeSetMacAddress", s); }
		@Implementation protected static void nativeSetScreenOrientation(int i) { record("nativeSetScreenOrientation", i); }
		@Implementation protected static void receiveLowmemory() { record("receiveLowmemory"); }
	}

	@Implements(CameraManager.class)
	public static class Camera {
		/**
		 * The success flag comes before the path, giving "nativeCapturedNotify[true, path]".
		 */
		@Implementation protected static void nativeCapturedNotify(boolean suc, String path) { record("nativeCapturedNotify", suc, path); }
	}

	@Implements(AudioJniHandler.class)
	public static class Audio {
		@Implementation protected static void nativeRecordStatusNotify(boolean ok, String path) { record("nativeRecordStatusNotify", ok, path); }
		@Implementation protected static void nativePlayStatusNotify(boolean ok, String path) { record("nativePlayStatusNotify", ok, path); }
	}

	@Implements(GYSensor.class)
	public static class Sensor {
		/**
		 * An instance method, because sensorNotify is called on the GYSensor instance.
		 */
		@Implementation protected void sensorNotify(String json) { record("sensorNotify", json); }
	}

	@Implements(UserSystemCallback.class)
	public static class UserSystem {
		/**
		 * Instance methods, matching UserSystemCallback's native declarations.
		 */
		@Implementation protected void nativeInitCallback(String s) { record("nativeInitCallback", s); }
		@Implementation protected void nativeLoginCallback(String s) { record("nativeLoginCallback", s); }
		@Implementation protected void nativeLogoutCallback(String s) { record("nativeLogoutCallback", s); }
		@Implementation protected void nativePurchaseCallback(String s) { record("nativePurchaseCallback", s); }
		@Implementation protected void nativeExtraCallback(String s) { record("nativeExtraCallback", s); }
	}

	@Implements(PushNotificationCenter.class)
	public static class Push {
		@Implementation protected static void nativePushNotification() { record("nativePushNotification"); }
	}
}
