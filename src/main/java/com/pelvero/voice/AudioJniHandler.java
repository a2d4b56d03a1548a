/*
 * Bridges native audio requests to an AudioEngine. Static entry points post a Message carrying an
 * AudioAction ordinal and an optional path to the singleton Handler, and handleMessage runs the
 * matching engine call on that Handler's looper thread. Engine status comes back through
 * AudioStatusNotifier, which writes an encoded copy of a finished recording. execNativeCallback
 * then reports the status and path to native code on the GL thread.
 */
package com.pelvero.voice;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pelvero.LogUtil;
import com.pelvero.utils.ActivityHolder;
import com.pelvero.utils.ResourceIds;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AudioJniHandler extends Handler {

    /**
     * Set on the first start-record or start-play message so the status listener is attached to
     * each engine only once.
     */
    boolean callbackRegistered = false;

	private Activity activity;
	private AudioStatusNotifier statusNotifier = null;
	private AudioEngine audioEngine = null;
	/**
	 * Created by getInstance with the no-argument Handler constructor, so it is bound to the
	 * looper of whichever thread first calls getInstance.
	 */
	private static AudioJniHandler instance = null;
	
	// /////------call Native method------///////
	public native static void nativeRecordStatusNotify(boolean record, String path);

	public native static void nativePlayStatusNotify(boolean play, String path);
	// //////////////public API for Jni///////////
	public static boolean startRecord(String name) {
		invokeMainThreadMethod(AudioAction.AudioNativeStartRecord, name);
		return true;
	}

	public static void stopRecord() {
		invokeMainThreadMethod(AudioAction.AudioNativeStopRecord, null);
	}

	public static boolean cancelRecord() {
		invokeMainThreadMethod(AudioAction.AudioNativeCancelRecord, null);
		return true;
	}

	public static boolean startPlay(String path) {
		invokeMainThreadMethod(AudioAction.AudioNativeStartPlay, path);
		return true;
	}

	public static void stopPlay() {
		invokeMainThreadMethod(AudioAction.AudioNativeStopPlay, null);
	}

	// //////-----helper------///////////////
	protected static void invokeMainThreadMethod(AudioAction action, Object obj) {
		// handleMessage maps what back with AudioAction.values(), so the ordinal must stay within
		// that enum.
		Message msg = getInstance().obtainMessage();
		msg.what = action.ordinal();
		msg.obj = obj;
        if(obj!=null) LogUtil.showLog("invokeMainThreadMethod " + obj.toString());
        else LogUtil.showLog("invokeMainThreadMethod nullptr");
		getInstance().sendMessage(msg);
	}

	// ///////--------Consturcts---------///////////
	public static AudioJniHandler getInstance() {
		if (instance == null)
			instance = new AudioJniHandler();
		return instance;
	}

	void execNativeCallback(final boolean record, final boolean status, final String path) {
        if(path!=null) LogUtil.showLog("execNativeCallback: " + path);
        else LogUtil.showLog("execNativeCallback nullptr");
        // Native callbacks are queued on the GL thread rather than called from the Handler or
        // engine thread.
        Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
            public void run() {
                if(record) nativeRecordStatusNotify(status, path);
                else nativePlayStatusNotify(status, path);
            }
        });
    }

	public void onDestory() {
	}

	// implements status listener
	private class AudioStatusNotifier implements AudioStatusListener {
		@Override
		public void onRecordStatus(boolean success, String path) {
		    // Only successful recordings are encoded. The native side always receives the original
		    // path, while the encoded copy is written to that path with gy appended.
		    if(success){
                String errorMsg = "";
                try {
                    FileInputStream fis = new FileInputStream(path);
                    byte[] audio = new byte[fis.available()];
                    new DataInputStream(fis).readFully(audio);
                    fis.close();
                    LogUtil.LOGD("压缩 %s",path+"gy");
                    audio = VoiceProcessor.encode(20,audio);
                    FileOutputStream fileOutputStream = new FileOutputStream(path+"gy");
                    fileOutputStream.write(audio,0,audio.length);
                    fileOutputStream.close();
                } catch (FileNotFoundException e) {
                    errorMsg = "FileNotFoundException "+e.getMessage();
                    e.printStackTrace();
                } catch (IOException e) {
                    errorMsg = "IOException "+e.getMessage();
                    e.printStackTrace();
                    // This return does not skip finally, which still runs and reports failure
                    // because errorMsg was set.
                    return;
                }catch (Exception e){
                    errorMsg = "Exception "+e.getMessage();
                    e.printStackTrace();
                }finally {
                    // Any caught exception leaves errorMsg non-empty, which turns the report into
                    // a failure for the same path.
                    if(errorMsg.isEmpty())
                        getInstance().execNativeCallback(true, true, path);
                    else
                        getInstance().execNativeCallback(true, false, path);
                }
            }
            else
                getInstance().execNativeCallback(true, false, path);
		}

		@Override
		public void onPlayStatus(boolean success, String path) {
			// Playback status is forwarded unchanged as a play notification rather than a record
			// one.
			getInstance().execNativeCallback(false, success, path);
		}
	}

	/**
	 * Must run before the first message is handled, since handleMessage dereferences activity,
	 * audioEngine and statusNotifier.
	 */
	public void initFromJava(Activity activity) {
		this.activity = activity;
		statusNotifier = new AudioStatusNotifier();
		audioEngine = new AudioEngine();
		// A new engine has no listener yet, also when the activity is created again.
		callbackRegistered = false;
	}

	@Override
	public void handleMessage(Message msg) {
		AudioAction action = AudioAction.values()[msg.what];
        LogUtil.showLog(String.format("handleMessage %d",action.ordinal()));
		switch (action) {
		case AudioNativeStartRecord:
            {
                String path = (String)msg.obj;
                // On API 23 and later, runtime permissions are checked first. If any listed
                // permission is missing, a toast is shown, permissions are requested with code
                // 90003, and the message returns without recording, so this request yields no
                // record status callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] PERMISSIONS_STORAGE = {
                            Manifest.permission.INTERNET,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                    };
                    List<String> reqPermissions = new ArrayList<String>();
                    for (String permission : PERMISSIONS_STORAGE) {
                        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            reqPermissions.add(permission);
                        }
                    }

                    if (!reqPermissions.isEmpty()) {
                        LogUtil.showLog("申请录音权限" + reqPermissions);
                        Toast.makeText(activity, ActivityHolder.getStringById(ResourceIds.getStringRes(activity, "gy_record")), Toast.LENGTH_LONG).show();
                        activity.requestPermissions(reqPermissions.toArray(new String[reqPermissions.size()]), 90003);
                        return;
                    }
                }
                if (!callbackRegistered) {
                    callbackRegistered = true;
                    audioEngine.setStatusListener(statusNotifier);
                }
                audioEngine.startRecord(path);
            }
			break;
		case AudioNativeStopRecord:
			audioEngine.stopRecord(false);
			break;
		case AudioNativeCancelRecord:
			// Cancel and stop both call stopRecord and differ only in the flag passed.
			audioEngine.stopRecord(true);
			break;
		case AudioNativeStartPlay:
		    {
                if (!callbackRegistered) {
                    callbackRegistered = true;
                    audioEngine.setStatusListener(statusNotifier);
                }
                String path = (String)msg.obj;
                audioEngine.startPlay(path);
    		}
			break;
		case AudioNativeStopPlay:
			audioEngine.stopPlay();
			break;
		default: {
			Log.e("JoyAudio", "unsupported method: " + action.name());
		}
		}
	}
}
