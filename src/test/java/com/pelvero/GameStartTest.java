/*
 * The launch's device snapshot, the device id, app and device facts, the
 * permission-toast strings, battery and memory, and the events the activity passes to native code.
 */
package com.pelvero;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.view.Surface;

import com.pelvero.utils.ActivityHolder;
import com.pelvero.utils.ResourceIds;
import com.pelvero.utils.UtilsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	/**
	 * Robolectric's application for the current test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	@Config(qualifiers = "de")
	public void launchSendsTheDeviceSnapshotAndKeepsTheDeviceId() {
		GYBaseActivity game = NativeSide.launch().get();

		// The model is the manufacturer and the model joined by a space; the OS version is the SDK
		// number, then the release.
		assertEquals("[nativeSetDeviceModel[" + Build.MANUFACTURER + " " + Build.MODEL + "]]",
				NativeSide.received("nativeSetDeviceModel").toString());
		assertEquals("[nativeSetOSVersion[" + Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE + "]]",
				NativeSide.received("nativeSetOSVersion").toString());
		// Each of these setters is called exactly once during the launch.
		for (String setter : new String[] { "Brand", "NetworkStatus", "MemSize", "RomSize", "CPUCores",
				"MacAddress", "CPUInfo" }) {
			assertEquals(setter, 1, NativeSide.received("nativeSet" + setter).size());
		}
		// The memory size has two decimals and a dot even under the "de" locale, which would
		// otherwise use a comma.
		assertTrue(NativeSide.received("nativeSetMemSize").get(0).matches(".*\\[\\d+\\.\\d\\d]"));
		String sent = NativeSide.received("nativeSetDeviceID").get(0);
		// Under Robolectric the device id is a generated value starting with "uuid_".
		assertTrue(sent, sent.startsWith("nativeSetDeviceID[uuid_"));
		UtilsHelper helper = new UtilsHelper(game);
		// A second UtilsHelper returns the same id, and repeated calls agree too, so the id is
		// kept instead of being made anew.
		assertEquals(sent, "nativeSetDeviceID[" + helper.getDeviceId(game) + "]");
		assertEquals(helper.getDeviceId(game), helper.getDeviceId(game));
	}

	@Test
	public void appFactsDeviceFactsAndPermissionTexts() {
		NativeSide.launch();
		// These come from the test app's manifest, resources and meta-data.
		assertEquals("Pelvero", UtilsHelper.getAppName());
		assertEquals("com.pelvero", UtilsHelper.getBundleId());
		assertEquals("1.0", UtilsHelper.getAppVersionName());
		assertEquals("1", UtilsHelper.getAppVersionCode());
		assertEquals("official", UtilsHelper.getMetaDataByKey("channel"));

		// Wi-Fi maps to 1, and an ethernet connection maps to 0.
		setNetwork(ConnectivityManager.TYPE_WIFI, true);
		assertEquals(1, UtilsHelper.getNetworkType());
		setNetwork(ConnectivityManager.TYPE_ETHERNET, true);
		assertEquals(0, UtilsHelper.getNetworkType());
		// Every process-list entry has the package name followed by '#'.
		assertTrue(UtilsHelper.getProcessList().contains("com.pelvero#"));
		// The resolution is given as width*height.
		assertTrue(UtilsHelper.getScreenResolution().matches("\\d+\\*\\d+"));

		// A string id looked up by name resolves to the same text through ActivityHolder as
		// through the app's resources.
		assertEquals(app.getString(stringId("gy_camera")), ActivityHolder.getStringById(stringId("gy_camera")));
		assertTrue(ActivityHolder.getStringById(stringId("gy_record")).contains("麦克风"));
	}

	@Test
	@Config(shadows = SampledMemory.class)
	public void batteryBroadcastsAndMemorySamplesAreKept() throws InterruptedException {
		NativeSide.launch();
		// Level 45 of scale 100 gives 0.45, and the charging status gives state 2. idle delivers
		// the broadcast to the receiver registered at launch.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45)
				.putExtra("scale", 100).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
		NativeSide.idle();
		assertEquals(0.45f, UtilsHelper.getBatteryLevel(), 1e-6);
		assertEquals(2, UtilsHelper.getBatteryState());

		// MemoryMonitor samples off the main thread, so the test polls until the shadowed answer
		// is read. PSS is 2000 + 1000 = 3000, and USS is the 700 of private dirty memory.
		NativeSide.await(() -> UtilsHelper.getPssMemory() == 3000);
		assertEquals(3000, UtilsHelper.getPssMemory());
		assertEquals(700, UtilsHelper.getUssMemory());
	}

	@Test
	public void networkRotationAndLowMemoryReachNative() {
		GYBaseActivity game = NativeSide.launch().get();
		// Clears the launch's calls, so only the three events below are compared.
		NativeSide.calls.clear();

		setNetwork(ConnectivityManager.TYPE_WIFI, true);
		// The activity's receiver turns the broadcast into a handler event, and idle runs it.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		NativeSide.idle();
		// ROTATION_270 is rotation index 3, which the handler maps to orientation 4. That value is
		// both sent to native code and kept for getScreenOrientation.
		shadowOf(game.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		game.onConfigurationChanged(game.getResources().getConfiguration());
		game.onLowMemory();
		NativeSide.idle();

		// The calls come in the order the events were posted to the main looper.
		assertEquals("[nativeSetNetworkStatus[1], nativeSetScreenOrientation[4], receiveLowmemory[]]",
				NativeSide.calls.toString());
		assertEquals(4, UtilsHelper.getScreenOrientation());
	}

	private int stringId(String name) {
		return ResourceIds.getStringRes(app, name);
	}

	/**
	 * Replaces the active network with one of the given type. Telling the receiver takes a
	 * separate broadcast.
	 */
	private void setNetwork(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, connected));
	}

	/** The system's answer for this process's memory: 3000 kB PSS, of which 700 kB private dirty. */
	@Implements(ActivityManager.class)
	public static class SampledMemory extends ShadowActivityManager {
		/**
		 * Only this query is overridden, and it returns one entry whatever pids are asked for.
		 */
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo info = new Debug.MemoryInfo();
			info.dalvikPss = 2000;
			info.nativePss = 1000;
			info.dalvikPrivateDirty = 700;
			return new Debug.MemoryInfo[] { info };
		}
	}
}
