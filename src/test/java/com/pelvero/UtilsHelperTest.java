/*
 * The UI and file helpers native code calls, and the rules they rest on: battery
 * status mapping, brightness clamping, the orientation index mapping, directory removal.
 */
package com.pelvero;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.Toast;

import com.pelvero.utils.UtilsHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsHelperTest {

	@Test
	public void toastAndDialogSentFromAnotherThreadShow() throws InterruptedException {
		final GYBaseActivity game = NativeSide.launch().get();
		// The calls come from a thread other than the main one, as native code's would. Joining
		// the thread ensures both requests are made before the main looper is idled.
		Thread gl = new Thread() {
			public void run() {
				UtilsHelper.makeToast("网络已断开", Toast.LENGTH_SHORT);
				UtilsHelper.sendHandlerEvent(UtilsHelper.MSG_TYPE_SHOW_DIALOG,
						new AlertDialog.Builder(game).setMessage("确定退出?"));
			}
		};
		gl.start();
		gl.join();
		NativeSide.idle();
		assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void brightnessIsClampedOnTheWindowAndReadFromTheSystem() {
		GYBaseActivity game = NativeSide.launch().get();
		UtilsHelper.setScreenBrightness(0.3f);
		NativeSide.idle();
		assertEquals(0.3f, game.getWindow().getAttributes().screenBrightness, 1e-6);
		// Values are clamped to 0..1 on the window: 1.7 becomes 1 and -0.2 becomes 0.
		UtilsHelper.setScreenBrightness(1.7f);
		NativeSide.idle();
		assertEquals(1f, game.getWindow().getAttributes().screenBrightness, 1e-6);
		UtilsHelper.setScreenBrightness(-0.2f);
		NativeSide.idle();
		assertEquals(0f, game.getWindow().getAttributes().screenBrightness, 1e-6);

		Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
		// The system setting runs from 0 to 255, so 51 reads back as 51 / 255 = 0.2.
		assertEquals(0.2f, UtilsHelper.getScreenBrightness(), 1e-6);
		UtilsHelper.setScreenMode(1);
		// Mode 1 is Android's automatic brightness mode, written to system settings.
		assertEquals(1, Settings.System.getInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
	}

	@Test
	public void clipboardTextRoundTrips() {
		NativeSide.launch();
		UtilsHelper.setClipboardStr("邀请码 XY12");
		// The looper is idled before reading back, so a set that was posted to the main thread has
		// already run.
		NativeSide.idle();
		assertEquals("邀请码 XY12", UtilsHelper.getClipboardStr());
	}

	@Test
	public void directoriesAreMadeAndRemovedDepthFirstAndFilesDecoded() throws Exception {
		GYBaseActivity game = NativeSide.launch().get();
		String root = game.getFilesDir() + "/cache";
		// The missing parents are made too, since neither cache nor a exists yet.
		assertTrue(UtilsHelper.createDirectory(root + "/a/b"));
		new FileOutputStream(root + "/a/b/x.png").close();
		// An existing file, even an empty one, is expected to give a non-null bitmap, and a
		// missing one gives null.
		assertNotNull(UtilsHelper.file2Bitmap(root + "/a/b/x.png"));
		assertNull(UtilsHelper.file2Bitmap(root + "/missing.png"));

		// Removal clears the nested directories and the file before the root. A path that never
		// existed still counts as removed.
		assertTrue(UtilsHelper.removeDirectory(root));
		assertFalse(new File(root).exists());
		assertTrue(UtilsHelper.removeDirectory(root + "/never"));
	}

	@Test
	public void openUrlStartsAViewActivity() {
		GYBaseActivity game = NativeSide.launch().get();
		UtilsHelper.openURL("https://example.com/news?id=3");
		Intent started = shadowOf(game).getNextStartedActivity();
		// The URL goes out unchanged as the data of an ACTION_VIEW activity intent.
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.com/news?id=3", started.getDataString());
	}

	@Test
	public void md5UuidAndPermissionCheck() {
		GYBaseActivity game = NativeSide.launch().get();
		UtilsHelper helper = new UtilsHelper(game);
		// This is the standard MD5 test value for "abc", in lower-case hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", helper.getMd5String("abc"));
		// Each call makes a new lower-case UUID in 8-4-4-4-12 form.
		assertTrue(helper.getUUID().matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
		assertNotEquals(helper.getUUID(), helper.getUUID());
		// These are PackageManager's codes: -1 for denied before the grant, 0 for granted after
		// it.
		assertEquals(-1, helper.checkAndroidPermission(game, Manifest.permission.CAMERA));
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		assertEquals(0, helper.checkAndroidPermission(game, Manifest.permission.CAMERA));
	}

	@Test
	public void batteryStatusMapsToZeroToThreeAndBadScaleToMinusOne() {
		GYBaseActivity game = NativeSide.launch().get();
		// Each battery status maps to the state native code gets: discharging and not charging
		// give 1, full gives 3 and unknown gives 0.
		int[][] statusToState = { { BatteryManager.BATTERY_STATUS_DISCHARGING, 1 },
				{ BatteryManager.BATTERY_STATUS_NOT_CHARGING, 1 }, { BatteryManager.BATTERY_STATUS_FULL, 3 },
				{ BatteryManager.BATTERY_STATUS_UNKNOWN, 0 } };
		for (int[] pair : statusToState) {
			game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
					.putExtra("scale", -1).putExtra("status", pair[0]));
			NativeSide.idle();
			assertEquals(pair[1], UtilsHelper.getBatteryState());
			assertEquals(-1f, UtilsHelper.getBatteryLevel(), 0);
		}
	}

	@Test
	public void orientationIndexesMapToDeviceOrientations() {
		NativeSide.launch();
		// Each pair is an index sent and the ordinal read back. An unknown index such as 9 is
		// treated like 1.
		int[][] indexToOrdinal = { { 0, 1 }, { 1, 3 }, { 2, 2 }, { 3, 4 }, { 9, 3 } };
		for (int[] pair : indexToOrdinal) {
			UtilsHelper.sendHandlerEvent(UtilsHelper.MSG_TYPE_SET_SCREEN_ORIENTATION, pair[0]);
			NativeSide.idle();
			assertEquals(pair[1], UtilsHelper.getScreenOrientation());
		}
	}
}
