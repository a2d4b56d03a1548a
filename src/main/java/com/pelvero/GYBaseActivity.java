/*
 * The game's launcher activity. onCreate wires every Java helper the native side calls, then
 * reports the device, the network and the screen orientation to native code. Picture results
 * (997 album, 998 camera, 999 crop) and the camera permission (90002) go back to CameraManager;
 * network changes, rotations and low memory go to UtilsHelper's handler. Resuming replays the
 * callbacks buffered while the renderer was stopped; pausing tells the push center.
 */
package com.pelvero;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.pelvero.jni.Sensor.GYSensor;
import com.pelvero.jni.camera.CameraManager;
import com.pelvero.jni.notification.PushNotificationCenter;
import com.pelvero.utils.ActivityHolder;
import com.pelvero.utils.CallbackDispatcher;
import com.pelvero.utils.MemoryMonitor;
import com.pelvero.utils.UtilsHelper;
import com.pelvero.voice.AudioJniHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GYBaseActivity extends Cocos2dxActivity {
	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			UtilsHelper.sendHandlerEvent(UtilsHelper.MSG_TYPE_SET_NETWORK_STATUS,
					UtilsHelper.NetworkType.values()[UtilsHelper.getNetworkType()]);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHolder.setActivity(this);
		new UtilsHelper(this).initNative(this);
		MemoryMonitor.startMonitoring(this);
		CameraManager.initFromJava(this);
		AudioJniHandler.getInstance().initFromJava(this);
		GYSensor.getInstance().init(this);
		PushNotificationCenter.getInstance().setContext(this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		sendScreenOrientation();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		sendScreenOrientation();
	}

	// The display's rotation, 0 to 3, is the index the handler maps to an orientation.
	private void sendScreenOrientation() {
		UtilsHelper.sendHandlerEvent(UtilsHelper.MSG_TYPE_SET_SCREEN_ORIENTATION,
				getWindowManager().getDefaultDisplay().getRotation());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		UtilsHelper.sendHandlerEvent(UtilsHelper.MSG_TYPE_RECEIVELOWMEMORY, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode < 997 || requestCode > 999) {
			return;
		}
		// A cancelled request, or a finished crop, leaves native code to check the file at path.
		if (resultCode != Activity.RESULT_OK || requestCode == 999) {
			CameraManager.capturedNotify();
		} else {
			// The camera wrote to the stored path; the album hands back the picked picture's Uri.
			CameraManager.resizeOrCrop(requestCode == 997 && data != null ? data.getData() : null);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 90002 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			CameraManager.openCameraAfterPermit();
		}
	}

	// Called by CameraManager.resizePicture once the resized picture is written, or when the
	// picked picture cannot be read.
	public void onPictureProcessed() {
		CameraManager.capturedNotify();
	}

	@Override
	protected void onResume() {
		super.onResume();
		runOnGLThread(CallbackDispatcher.getInstance());
	}

	@Override
	protected void onPause() {
		super.onPause();
		PushNotificationCenter.getInstance().switchToBackstage();
	}
}
