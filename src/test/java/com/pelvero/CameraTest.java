/*
 * Album and camera pictures, resized (mode 0) or cropped (any other mode), and the
 * camera permission request; the result always reaches native code through nativeCapturedNotify.
 */
package com.pelvero;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.pelvero.jni.camera.CameraManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes BitmapFactory work on real pixels, so the resized JPEG's size can be
 * read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

	@Test
	public void albumPictureIsResizedToFitTheBoxWithItsAspectKept() throws Exception {
		GYBaseActivity game = NativeSide.launch().get();
		// The picture is written to this path, and native code gets it back in the notification.
		String path = game.getFilesDir() + "/avatar.jpg";

		// Box of 50 by 30 with mode 0, which resizes instead of cropping.
		CameraManager.openAlbum(path, 50, 30, 0);
		ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
		// 997 is the album's request code, whose OK result GYBaseActivity hands to resizeOrCrop
		// with the picked Uri.
		assertEquals(997, pick.requestCode);
		// Robolectric hands every picked picture over as 100x100: the box's smaller side bounds it.
		shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		// The file is read right after receiveResult returns, so the resize has already finished
		// on the calling thread.
		byte[] jpeg = Files.readAllBytes(new File(path).toPath());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, size);
		// 100x100 into a 50 by 30 box: the scale is min(50/100, 30/100) = 0.3, which gives 30x30.
		assertEquals("30x30 image/jpeg", size.outWidth + "x" + size.outHeight + " " + size.outMimeType);
		// The flag is true because the resized picture was written to path.
		assertEquals("[nativeCapturedNotify[true, " + path + "]]", NativeSide.received("nativeCapturedNotify").toString());
	}

	@Test
	public void albumPictureInCropModeIsCroppedThenReported() throws Exception {
		GYBaseActivity game = NativeSide.launch().get();
		String path = game.getFilesDir() + "/crop.jpg";
		Uri picked = Uri.parse("content://media/external/images/media/8");

		// Mode 1, like any non-zero mode, sends the picked picture to a crop instead of a resize.
		CameraManager.openAlbum(path, 64, 64, 1);
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(picked));
		// The album result starts the crop as request 999, on the picked Uri, with the box as
		// output size and path as its output file.
		ShadowActivity.IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(999, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		assertEquals(64, crop.intent.getIntExtra("outputX", 0));
		assertEquals(Uri.fromFile(new File(path)), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// The crop activity is cancelled: nothing at path.
		shadowOf(game).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		// The next crop writes its picture.
		new FileOutputStream(path).close();
		shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// Each crop result goes to capturedNotify, and the flag follows whether a file exists at
		// path: false after the cancel, true once the file is there.
		assertEquals("[nativeCapturedNotify[false, " + path + "], nativeCapturedNotify[true, " + path + "]]",
				NativeSide.received("nativeCapturedNotify").toString());
	}

	@Test
	public void cameraAsksForPermissionThenCapturesAndAnyOtherModeCrops() {
		GYBaseActivity game = NativeSide.launch().get();
		// Registered before any camera intent starts.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		String path = game.getFilesDir() + "/shot.jpg";

		// Mode 2 is non-zero, so the captured picture is cropped after capture.
		CameraManager.openCamera(path, 80, 80, 2);
		// Only the permission request starts, not the camera.
		assertEquals(90002, shadowOf(game).getNextStartedActivityForResult().requestCode);
		// Null confirms the camera intent is held back while the permission is pending.
		assertNull(shadowOf(game).getNextStartedActivityForResult());

		// Granting in the shadow application and then delivering the callback mirrors a user who
		// accepts. openCameraAfterPermit runs only for request 90002 whose first result is
		// granted.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		game.onRequestPermissionsResult(90002, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_GRANTED });
		ShadowActivity.IntentForResult capture = shadowOf(game).getNextStartedActivityForResult();
		// 998 is the camera's request code.
		assertEquals(998, capture.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

		// The camera wrote to the stored path, which is then cropped.
		shadowOf(game).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// The camera result carries no data, so resizeOrCrop gets null and uses the stored path.
		// That is why the crop's data is path's file Uri.
		ShadowActivity.IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(999, crop.requestCode);
		assertEquals(Uri.fromFile(new File(path)), crop.intent.getData());
	}

	/**
	 * The device's media scanner, which Android asks about a file:// camera target for apps
	 * targeting SDK 23 before it starts the camera.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * call answers with an empty Bundle; the other members do nothing.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
