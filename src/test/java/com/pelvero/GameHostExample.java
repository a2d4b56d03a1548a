/*
 * The start: run with `mvn -B test -Dtest=GameHostExample`. Robolectric plays Android, launching
 * GYBaseActivity; NativeSide's shadows play the game's native side and print each call they
 * receive. The example then calls a few entry points as the game would, and acts as the plugin
 * host for the oaid plugin group.
 */
package com.pelvero;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;

import com.bcxiaomi.plugin.PluginManager;
import com.bcxiaomi.plugin.PluginNode;
import com.bcxiaomi.utility.AppConfig;
import com.pelvero.jni.Sensor.GYSensor;
import com.pelvero.jni.notification.AlarmService;
import com.pelvero.jni.notification.PushNotificationCenter;
import com.pelvero.utils.UtilsHelper;
import com.pelvero.voice.AudioJniHandler;
import com.qk.plugin.oaid.Manager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Prints instead of asserting: its output traces each step and the native calls it causes.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

	@Test
	public void playTheHosts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The user allows the microphone; the device has an Android id, the stand-in MSA's OAID.
		NativeSide.grantRecording();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

		System.out.println("== Android launches GYBaseActivity");
		// The launch runs onCreate, whose device snapshot shows up as "native <-" lines.
		NativeSide.launch();

		System.out.println("== native asks for device facts");
		System.out.println("getAppName -> " + UtilsHelper.getAppName());
		System.out.println("getNetworkType -> " + UtilsHelper.getNetworkType());
		System.out.println("getScreenOrientation -> " + UtilsHelper.getScreenOrientation());

		System.out.println("== native queues a notification in 60 s and activates it");
		// The notification fires 60 seconds from now, with a message and id 1. active(1) then
		// queues a service start, fetched below.
		PushNotificationCenter.addLocalNotificationSinceTime(60, "体力已回满", 1);
		PushNotificationCenter.active(1);
		Intent start = shadowOf(app).getNextStartedService();
		// Robolectric does not run started services by itself, so the example builds AlarmService
		// with that intent and delivers one start command (flags 0, start id 1).
		Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Prints each scheduled alarm's absolute trigger time and the seconds left until it
			// fires.
			System.out.println("alarm at " + alarm.getTriggerAtMs() + " ms, in "
					+ (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000 + " s");
		}

		System.out.println("== native registers the accelerometer; the device reads one value");
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The shadow manager has no sensors until one is added, so this comes before the
		// registration.
		shadowOf(sensors).addSensor(accelerometer);
		GYSensor.registerSensor(Sensor.TYPE_ACCELEROMETER);
		// The event reaches GYSensor's listener synchronously and prints as a sensorNotify call.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0.1234f, 9.8f, -0.5f }).build());

		System.out.println("== native records a short voice message from a 440 Hz tone");
		// 16000 bytes is 8000 16-bit samples, half a second at 16 kHz.
		byte[] tone = new byte[16000];
		for (int i = 0; i < tone.length / 2; i++) {
			// Amplitude 8000 out of 32767, stored low byte first, the little-endian order
			// VoiceProcessor reads.
			short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
			tone[2 * i] = (byte) sample;
			tone[2 * i + 1] = (byte) (sample >> 8);
		}
		NativeSide.feedMicrophone(tone);
		String path = new File(app.getFilesDir(), "voice.pcm").getPath();
		// The start goes through AudioJniHandler's Handler on the main looper, and idle runs it so
		// recording actually begins.
		AudioJniHandler.startRecord(path);
		NativeSide.idle();
		// 200 ms lets the record thread take the tone, which is fed once and followed by silence.
		Thread.sleep(200);
		// The stop also goes through the Handler. After idle, the raw file and its "gy"-suffixed
		// encoded file have both been written.
		AudioJniHandler.stopRecord();
		NativeSide.idle();
		System.out.println("recorded " + new File(path).length() + " bytes, encoded "
				+ new File(path + "gy").length() + " bytes");

		System.out.println("== the plugin host loads the oaid plugins and creates the application");
		// registerPlugins adds the oaid plugin group, and callPlugin runs the application-create
		// node with app.
		PluginManager plugins = new PluginManager();
		new Manager().registerPlugins(plugins);
		plugins.callPlugin(PluginNode.ONAPPLICATION_ONCREATE, app);
		// The config value is read back after the plugins have run.
		System.out.println("plugin_oaid = " + AppConfig.getInstance().getConfigValue("plugin_oaid"));
	}
}
