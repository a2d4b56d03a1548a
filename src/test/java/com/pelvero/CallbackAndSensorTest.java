/*
 * Results and sensor readings reach native code on the GL thread, buffered while
 * the renderer is stopped; purchases come only after their delay; sensor registration rules.
 */
package com.pelvero;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.pelvero.jni.Sensor.GYSensor;
import com.pelvero.usersystem.ActionType;
import com.pelvero.utils.CallbackDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test relaunches through NativeSide.launch, which clears the recorded calls, so every
 * assertion sees only its own test's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbackAndSensorTest {

	@Test
	public void loginResultArrivesAndOneSentWhilePausedArrivesOnResume() {
		// launch resumes the activity, and onResume runs the dispatcher on the GL thread. A result
		// sent now therefore arrives without any idling.
		ActivityController<GYBaseActivity> game = NativeSide.launch();
		CallbackDispatcher.getInstance().sendCallback(ActionType.kActionLogin, "{\"uid\":\"42\"}");
		assertEquals("[nativeLoginCallback[{\"uid\":\"42\"}]]", NativeSide.received("nativeLogin").toString());

		// While the activity is paused, the logout result stays buffered in the dispatcher; the
		// run from onResume delivers it.
		game.pause();
		CallbackDispatcher.getInstance().sendCallback(ActionType.kActionLogout, "bye");
		assertTrue(NativeSide.received("nativeLogout").isEmpty());
		game.resume();
		assertEquals("[nativeLogoutCallback[bye]]", NativeSide.received("nativeLogout").toString());
	}

	@Test
	public void purchaseResultComesOnlyAfterItsDelay() throws InterruptedException {
		NativeSide.launch();
		// The time is taken before sending, so the elapsed check below covers the whole delay.
		long sent = System.currentTimeMillis();
		CallbackDispatcher.getInstance().sendCallback(ActionType.kActionPurchase, "order-7");
		// Checked straight away: unlike login, a purchase is not delivered on the spot.
		assertTrue(NativeSide.received("nativePurchase").isEmpty());
		// await polls for up to two seconds, which leaves room for the 500 ms delay.
		assertTrue(NativeSide.await("nativePurchaseCallback[order-7]"));
		assertTrue(System.currentTimeMillis() - sent >= 500);
	}

	@Test
	@Config(qualifiers = "de")
	public void registeredSensorReadingsReachNativeUntilUnregistered() {
		NativeSide.launch();
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(manager);
		Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		sensors.addSensor(gyroscope);

		GYSensor.registerSensor(Sensor.TYPE_GYROSCOPE);
		// A second registration of the same type must not double the readings: the expected list
		// holds one call.
		GYSensor.registerSensor(Sensor.TYPE_GYROSCOPE);
		// No light sensor was added to the shadow manager, so this registration must go through
		// without failing.
		GYSensor.registerSensor(Sensor.TYPE_LIGHT);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
				.setValues(new float[] { 0.1234f, -2f, 9.8f }).build());
		// Type 4 is the gyroscope's constant. Values are formatted to three decimals (0.1234 gives
		// "0.123", -2 gives "-2.000"), and under the "de" locale they still use a dot.
		assertEquals("[sensorNotify[{\"type\":4,\"value1\":\"0.123\",\"value2\":\"-2.000\",\"value3\":\"9.800\"}]]",
				NativeSide.received("sensorNotify").toString());

		// Unregistering a type that never got a listener, then the gyroscope, must leave the
		// manager with no listeners at all.
		GYSensor.unregisterSensor(Sensor.TYPE_LIGHT);
		GYSensor.unregisterSensor(Sensor.TYPE_GYROSCOPE);
		assertTrue(sensors.getListeners().isEmpty());
	}
}
