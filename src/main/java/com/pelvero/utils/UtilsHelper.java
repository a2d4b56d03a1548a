/*
 * Gathers device, app, storage, network, battery and clipboard information for a Cocos2d-x native
 * layer, and performs UI actions for it. The constructor must run first, because it sets the
 * shared static context, the clipboard manager and the Handler that most static methods rely on.
 * Other threads reach the UI by posting messages through makeToast or sendHandlerEvent. Values
 * meant for native code are queued onto the GL thread with queueEvent. initNative registers a
 * battery receiver that keeps batteryLevel and batteryState current, then pushes one snapshot of
 * device properties to the native setters.
 */
package com.pelvero.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelvero.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class UtilsHelper {
	// Message codes switched on by the constructor's handler; the type of msg.obj depends on the
	// code: AlertDialog.Builder, Bundle, NetworkType, Integer, and nothing for low memory.
	public final static int MSG_TYPE_SHOW_DIALOG = 1;
	public final static int MSG_TYPE_MAKE_TOAST = 2;
	public final static int MSG_TYPE_SET_NETWORK_STATUS = 3;
	public final static int MSG_TYPE_SET_SCREEN_ORIENTATION = 4;
	public final static int MSG_TYPE_RECEIVELOWMEMORY = 5;

	// Native code receives these ordinals: Unavailable is 0, WIFI is 1 and WWAN is 2, matching the
	// values getNetworkType returns.
	public enum NetworkType {
		kNetworkTypeUnavailable, kNetworkTypeWIFI, kNetworkTypeWWAN,
	};

	// Native code receives these ordinals; UNKNOWN (0) stays in effect until the first orientation
	// message has been handled.
	public enum DeviceOrientation {
		DEVICE_ORIENTATION_UNKNOWN, DEVICE_ORIENTATION_PORTRAIT, DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN, DEVICE_ORIENTATION_LANDSCAPE_LEFT, DEVICE_ORIENTATION_LANDSCAPE_RIGHT
	};

	// Assigned only by the constructor, so every static method that touches context needs an
	// instance to have been created first.
	private static Context context;
	// Created with no Looper argument, so it runs on the looper of the thread that calls the
	// constructor; that thread must have a looper.
	private static Handler handler;
	private static ClipboardManager clipboardManager;
	// Written on the GL thread by the orientation runnable and read by getScreenOrientation.
	private static DeviceOrientation screenOrientation = DeviceOrientation.DEVICE_ORIENTATION_UNKNOWN;
	// 监听电池变化的广播
	private static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateBatteryStatus(intent);
		}
	};
	// 获得电池充电状态
	private static int batteryState = 0;
	// 获得电池电量，范围从0到1（0%到100%）
	private static float batteryLevel = -1;

	// 初始化本地函数库
	public static native void nativeSetDeviceModel(String deviceModel);

	public static native void nativeSetDeviceID(String deviceID);

	public static native void nativeSetBrand(String brand);

	public static native void nativeSetOSVersion(String osVersion);

	// Takes a NetworkType ordinal, 0 to 2.
	public static native void nativeSetNetworkStatus(int iNetworkType);

	public static native void nativeSetCPUInfo(String cpuInfo);

	public static native void nativeSetMemSize(String memSize);

	public static native void nativeSetRomSize(String romSize);

	public static native void nativeSetCPUCores(String cpuCores);

	public static native void nativeSetMacAddress(String macAddress);

	// Takes a DeviceOrientation ordinal, 0 to 4.
	public native static void nativeSetScreenOrientation(int index);

	public native static void receiveLowmemory();

	public static native boolean nativeCheckARM();

	// Must be constructed before any static helper, makeToast or initNative is used, since they
	// read the fields set here.
	public UtilsHelper(Context context) {
		UtilsHelper.context = context;
		clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_TYPE_SHOW_DIALOG:
					AlertDialog.Builder dlg = (AlertDialog.Builder) msg.obj;
					dlg.show();
					break;
				// Only the "text" entry is read; the toast is always shown with LENGTH_LONG.
				case MSG_TYPE_MAKE_TOAST: {
					Bundle data = (Bundle) msg.obj;
					String text = data.getString("text");
					Toast.makeText(UtilsHelper.context, text, Toast.LENGTH_LONG).show();
					break;
				}
				// Native setters are only called from the GL thread, so the value is captured in a
				// final local and queued there.
				case MSG_TYPE_SET_NETWORK_STATUS: {
					final NetworkType networkType = (NetworkType) msg.obj;
					Cocos2dxActivity
							.getGLView()
							.queueEvent(
									new Runnable() {
										@Override
										public void run() {
											nativeSetNetworkStatus(networkType
													.ordinal());
										}
									});
					break;
				}
				case MSG_TYPE_SET_SCREEN_ORIENTATION:
					// msg.obj must be an Integer; it is unboxed here before the runnable captures
					// it.
					final int orientationIndex = (Integer) msg.obj;
					Cocos2dxActivity.getGLView().queueEvent(
							new Runnable() {
								@Override
								public void run() {
									// Maps the index to an orientation: 0 portrait, 1 landscape
									// left, 2 upside down, 3 landscape right, and any other index
									// falls back to landscape left. For example, index 3 gives
									// LANDSCAPE_RIGHT, so native receives ordinal 4.
									DeviceOrientation orientation = DeviceOrientation.DEVICE_ORIENTATION_LANDSCAPE_LEFT;
									switch (orientationIndex) {
									case 0:
										orientation = DeviceOrientation.DEVICE_ORIENTATION_PORTRAIT;
										break;
									case 1:
										orientation = DeviceOrientation.DEVICE_ORIENTATION_LANDSCAPE_LEFT;
										break;
									case 2:
										orientation = DeviceOrientation.DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN;
										break;
									case 3:
										orientation = DeviceOrientation.DEVICE_ORIENTATION_LANDSCAPE_RIGHT;
										break;
									}
									screenOrientation = orientation;
									nativeSetScreenOrientation(screenOrientation
											.ordinal());
								}
							});

					break;
				case MSG_TYPE_RECEIVELOWMEMORY:
					GLSurfaceView curSurface = Cocos2dxActivity
							.getGLView();
					// The message is dropped when no GL view exists yet.
					if (curSurface == null)
						break;
					curSurface.queueEvent(new Runnable() {
						@Override
						public void run() {
							receiveLowmemory();
						}
					});

					break;
				}
			}
		};
	}

	// 电池更新
	private static void updateBatteryStatus(Intent intent) {
		// Missing extras read as -1, which the ratio check below treats as unknown.
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1); // 获得当前电量
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1); // 获得电池最大容量

		// 获得电池电量，范围从0到1（0%到100%）
		batteryLevel = (level >= 0 && scale > 0) ? (float) level / scale : -1;
		// Reset first, so a status not matched below leaves 0. Example: level 45 with scale 100
		// gives batteryLevel 0.45, while scale -1 gives -1.
		batteryState = 0;

		// 获得电池充电状态
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		// Charging maps to 2, discharging or not charging to 1, full to 3.
		switch (status) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			// 正在充电
			batteryState = 2;
			break;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			// 未充电
			batteryState = 1;
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			// 已充满
			batteryState = 3;
			break;
		}

		LogUtil.showLog(String.format("电池变化level:%d  scale:%d", level, scale));
	}

	public static void checkEmulator(boolean isBool, String message) {
	}

	public static Bitmap file2Bitmap(String urlPath) {
		try {
			// Reads the whole file into memory in 1 KB chunks, then decodes it. Any exception,
			// such as a missing file, returns null; decodeByteArray also returns null when the
			// bytes are not an image.
			InputStream inputStream = new FileInputStream(urlPath);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = -1;
			while ((count = inputStream.read(buffer, 0, 1024)) != -1)
				data.write(buffer, 0, count);
			data.flush();
			inputStream.close();
			byte[] image = data.toByteArray();

			return BitmapFactory.decodeByteArray(image, 0, image.length);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	// 发送文本消息
	public static void makeToast(String text, int duration) {
		// LENGTH_SHORT becomes 0 and anything else becomes 1; this is stored in the bundle, but
		// the handler does not read it.
		int localDuration = 0;
		if (duration != Toast.LENGTH_SHORT)
			localDuration = 1;

		Bundle data = new Bundle();
		data.putString("text", text);
		data.putInt("duration", localDuration);

		// Requires handler to have been created by the constructor.
		Message msg = handler.obtainMessage();
		msg.what = MSG_TYPE_MAKE_TOAST;
		msg.obj = data;
		handler.sendMessage(msg);
	}

	// 检测是否有挂载SDCard
	public static boolean checkSDCard() {
		// True only for MEDIA_MOUNTED, so a read-only mount counts as no card.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	// 获取MetaData的字符串值
	public static String getMetaDataByKey(String key) {
		// Returns "" when the lookup throws, including when the application has no meta-data
		// bundle; a key that is absent yields null.
		String value = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			value = appInfo.metaData.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	// 获取应用名称
	public static String getAppName() {
		try {
			// Resolves the label resource id; if that throws, the fixed fallback string below is
			// returned.
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			return context.getResources().getString(
					applicationInfo.labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "上古奇迹";
	}

	// 获取Bundle Id
	public static String getBundleId() {
		return context.getPackageName();
	}

	// 获取App Version Number字符串形式
	public static String getAppVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// 获取App Version Number数值形式
	public static String getAppVersionCode() {
		// The int versionCode is turned into a decimal string; "" on failure.
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode
					+ "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// 获取macAddress
	public String getMACAddress(Context context) {
		return "";
	}

	// 判断是否能够发起访问网络的请求，返回0-无网络 1-WIFI 2-移动网络
	public static int getNetworkType() {
		// A connected network that is neither WIFI nor MOBILE, such as ethernet, is reported as
		// Unavailable (0).
		NetworkType netType = NetworkType.kNetworkTypeUnavailable;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
				netType = NetworkType.kNetworkTypeWIFI;
			else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
				netType = NetworkType.kNetworkTypeWWAN;
		}
		return netType.ordinal();
	}

	// 获取系统进程列表
	public static String getProcessList() {
		ActivityManager actvityManager = (ActivityManager) context
				.getApplicationContext().getSystemService(
						android.content.Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procList = actvityManager
				.getRunningAppProcesses();

		// Process names are each followed by '#', for example "a#b#"; a null list gives "".
		StringBuilder procBuilder = new StringBuilder();
		if (procList != null) {
			for (RunningAppProcessInfo proc : procList) {
				procBuilder.append(proc.processName);
				procBuilder.append("#");
			}
		}
		return procBuilder.toString();
	}

	// 获取手机时间
	public static String getTimeStamp() {
		Calendar c = Calendar.getInstance();

		// Milliseconds since the epoch, as a decimal string.
		return String.valueOf(c.getTimeInMillis());
	}

	// 获取屏幕亮度
	public static float getScreenBrightness(){
		
		float currentBrightness = 1.f;
		try
        {
            // The system setting, 0 to 255, is scaled to 0 to 1; for example 128 gives about
            // 0.502. If the setting is missing, 1.0 is used.
            currentBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.f;
        }
        catch (Settings.SettingNotFoundException e)
        {
        	currentBrightness = 1.f;
            e.printStackTrace();
        }
		return currentBrightness;
	}
	
	// 设置屏幕亮度
	public static void setScreenBrightness(float brightness) {

		// Clamped to [0, 1]; for example 1.7 becomes 1 and -0.2 becomes 0.
		if (brightness < 0) {
			brightness = 0;
		} else if (brightness > 1) {
			brightness = 1;
		}

		final float level = brightness;
		// context must be an Activity; only this window's brightness is overridden, on the UI
		// thread.
		final Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Window window = activity.getWindow();
				WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.screenBrightness = level;
				window.setAttributes(attributes);
			}
		});
	}

	public static void setScreenMode(int mode) {//0为手动设置亮度,1为自动设置亮度
		// Writes the global system setting; 0 means manual and 1 means automatic, as noted above.
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
	}
	
	// 设置剪切板内容
	public static boolean setClipboardStr(final String cbstr) {
		((Activity) context).runOnUiThread(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						ClipData clipData = ClipData.newPlainText(
								"newPlainTextLabel", cbstr);
						clipboardManager.setPrimaryClip(clipData);
					} else {
						clipboardManager.setText(cbstr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Returns true before the queued copy has run, so a failure inside the runnable is only
		// logged.
		return true;
	}

	// 获取剪切板内容
	public static String getClipboardStr() {
		// Returns null when the clipboard is empty or an error is caught; only the first clip item
		// is read.
		String cbstr = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipData data = clipboardManager.getPrimaryClip();
				if (data != null && data.getItemCount() > 0)
					cbstr = data.getItemAt(0).getText().toString();
			} else {
				String tmp = clipboardManager.getText().toString();
				if (tmp != null)
					cbstr = tmp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cbstr;
	}

	// 获取当前纵横屏状态
	public static int getScreenOrientation() {
		return screenOrientation.ordinal();
	}

	// 返回获取已用高度、宽度
	public static String getScreenResolution() {
		// Uses the system display metrics and formats them as "width*height", for example
		// "1080*1920".
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return String.format("%d*%d", dm.widthPixels, dm.heightPixels);
	}

	// 检测可用存储空间--以字节为单位
	@SuppressLint("NewApi")
	public static String getAvailableExternalSize() {
		// Uses external storage when it is mounted, otherwise the data directory.
		File path = null;
		if (checkSDCard()) {
			// 获取SDCard根目录
			path = Environment.getExternalStorageDirectory();
		} else {
			// 获取Root目录
			path = Environment.getDataDirectory();
		}

		StatFs sf = new StatFs(path.getPath()); // 获取单个数据块的大小(Byte)

		long blockSize;
		long availableBlocks;

		// API 18 and later use the long getters, so large volumes are not limited by int values.
		// Example: 1,000,000 free blocks of 4096 bytes gives "4096000000".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = sf.getBlockSizeLong();
			availableBlocks = sf.getAvailableBlocksLong();
		} else {
			blockSize = sf.getBlockSize();
			availableBlocks = sf.getAvailableBlocks();
		}

		return String.valueOf(availableBlocks * blockSize);
	}

	// 检测pss内存
	public static int getPssMemory() {
		// This is the last sample taken by MemoryMonitor, in kB; it is 0 until startMonitoring has
		// run.
		return MemoryMonitor.getPssMemory();
	}

	// 检测uss内存
	public static int getUssMemory() {
		return MemoryMonitor.getUssMemory();
	}

	// 检测ROM空间
	public static String getRomSpace() {
		// Reports the total capacity of the data partition in bytes, totalBlocks × blockSize, and
		// returns "1024" on any exception.
		try {
			File root = Environment.getDataDirectory();
			StatFs sf = new StatFs(root.getPath());
			long blockSize;
			long totalBlocks;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				blockSize = sf.getBlockSizeLong();
				totalBlocks = sf.getBlockCountLong();
			} else {
				blockSize = sf.getBlockSize();
				totalBlocks = sf.getBlockCount();
			}

			return String.valueOf(totalBlocks * blockSize);
		} catch (Exception e) {
			return "1024";
		}
	}

	// 返回CPU核心数目
	public static String getCPUCores() {
		// API 10 and below always report one core.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			return String.valueOf(1);
		} else {
			int cores;
			try {
				// Counts the cpuN entries under sysfs. listFiles returns null when the directory
				// cannot be read, which becomes the NullPointerException caught below, giving 0.
				cores = new File("/sys/devices/system/cpu/").listFiles(
						cpuFilter).length;
			} catch (SecurityException e) {
				cores = 0;
			} catch (NullPointerException e) {
				cores = 0;
			}
			return String.valueOf(cores);
		}
	}

	// 文件过滤
	private static final FileFilter cpuFilter = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			// Accepts "cpu" followed only by digits, such as "cpu0" or "cpu12", and rejects
			// "cpufreq". A bare "cpu" is also accepted, because the loop does not run.
			String path = pathname.getName();
			if (path.startsWith("cpu")) {
				for (int i = 3; i < path.length(); i++) {
					if (path.charAt(i) < '0' || path.charAt(i) > '9') {
						return false;
					}
				}
				return true;
			}
			return false;
		}
	};

	// 检测RAM空间大小
	public static String getTotalMemory() {
		// The first line of /proc/meminfo has the form "MemTotal: 3869488 kB". Token 1 is the size
		// in kB; dividing by 1024² gives GB, here about 3.69. If reading fails, "0.00" is
		// returned.
		String memTotalKb = null;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			memTotalKb = reader.readLine().split("\\s+")[1];

			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		float memTotalGb = 0;
		if (memTotalKb != null) {
			memTotalGb = Float.valueOf(memTotalKb).floatValue()
					/ (1024.0f * 1024.0f);
		}

		return String.format(Locale.US, "%.2f", memTotalGb);
	}

	// 获取CPU相关信息
	private String getCpuHardware() {
		// Returns the text after the first colon on the first line containing "Hardware", leading
		// space included, or "" if there is no such line.
		try {
			FileReader fileReader = new FileReader("/proc/cpuinfo");
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			String line = "";
			while ((line = reader.readLine()) != null) {
				if (line.contains("Hardware")) {
					reader.close();
					return line.split(":")[1];
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// 打开相应链接地址
	public static void openURL(String strurl) {
		// Starts any activity that handles ACTION_VIEW for the parsed URI, using the shared
		// context.
		Uri uri = Uri.parse(strurl);
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	// Stays -1 until a battery broadcast has arrived, and again when a broadcast lacks valid level
	// or scale extras.
	public static float getBatteryLevel() {
		return batteryLevel;
	}

	public static int getBatteryState() {
		return batteryState;
	}

	public static void sendHandlerEvent(int what, Object ev) {
		// Messages are dropped silently until the constructor has created the handler.
		if (handler == null)
			return;
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = ev;
		handler.sendMessage(msg);
	}

	/**
	 * 检测Android相关权限,仅在安卓6.0及以上版本中生效
	 */
	public int checkAndroidPermission(final Activity activity, String permission) {
		// Below API 23 it returns PackageManager.PERMISSION_GRANTED.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return activity.checkSelfPermission(permission);
		} else {
			return PackageManager.PERMISSION_GRANTED;
		}
	}

	// 获取设备ID
	public String getDeviceId(final Activity activity) {
		// The id is built once and persisted in private preferences; later calls return the stored
		// value.
		SharedPreferences kv = activity
				.getApplicationContext()
				.getSharedPreferences("gy_device_storage_data",
						Context.MODE_PRIVATE);
		if (kv.contains("gy_device_storage_data_key")) {
			return kv.getString("gy_device_storage_data_key", "");
		}
		// Tries sources in order: imei_, then mac_ with colons turned into underscores (so "aa:bb"
		// becomes "mac_aa_bb"), then androidid_ plus a random number, then uuid_ with a random
		// UUID. Each step runs only while address is still empty.
		String address = "";
		if (TextUtils.isEmpty(address)) {
			String imei = getIMEI(activity);
			if (!TextUtils.isEmpty(imei)) {
				address = "imei_" + imei;
			}
		}
		// 获取mac地址
		if (TextUtils.isEmpty(address)) {
			String mac = getMACAddress(activity);
			if (!TextUtils.isEmpty(mac)) {
				address = "mac_" + mac.replace(":", "_");
			}
		}
		// 获取androiid
		if (TextUtils.isEmpty(address)) {
			String androidId = getAndroidId(activity);
			if (!TextUtils.isEmpty(androidId)) {
				// Appends a random double in [0, 10000) as text.
				address = "androidid_" + androidId + Math.random() * 10000;
			}
		}
		if (TextUtils.isEmpty(address)) {
			address = "uuid_" + getUUID();
		}
		SharedPreferences.Editor edit = kv.edit();
		edit.putString("gy_device_storage_data_key", address);
		// apply writes asynchronously; the new id is returned at once.
		edit.apply();
		return address;
	}

	public String getBrand() {
		// Brand and release are joined by a space.
		return Build.BRAND + " " + Build.VERSION.RELEASE;
	}

	public String getAndroidId(final Activity activity) {
		return "";
	}

	public String getOSVersion() {
		// SDK level and release are joined by a space, for example "23 6.0".
		return Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE;
	}

	public String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 数据取md5
	 */
	public String getMd5String(String info) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			// The MD5 digest of the UTF-8 bytes is written as 32 lower-case hex characters.
			byte[] bytes = messageDigest.digest(info.getBytes("UTF-8"));
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < bytes.length; ++i) {
				// Single-digit hex values get a leading zero; for example byte 0x0a becomes "0a".
				if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
					stringBuffer.append("0").append(
							Integer.toHexString(0xFF & bytes[i]));
				} else {
					stringBuffer.append(Integer.toHexString(0xFF & bytes[i]));
				}
			}
			return stringBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 创建文件夹
	 * <p/>
	 * 为在指定目录下创建文件夹
	 */
	public static boolean createDirectory(String localPath) {
		File file = new File(localPath);
		// The result becomes false only when mkdirs throws; the boolean that mkdirs returns is not
		// checked, so an existing directory still yields true.
		boolean bCreate = true;
		try {
			file.mkdirs();
		} catch (Exception e) {
			bCreate = false;
			e.printStackTrace();
		}
		return bCreate;
	}

	/**
	 * 删除文件夹
	 * <p/>
	 * 删除文件夹，包括子目录、文件
	 */
	public static boolean removeDirectory(String dir) {
		File dirFile = new File(dir);
		boolean bRet = true;

		// Deletes depth-first, removing children before their directory. Only the deletion of the
		// top path decides the result. A missing path returns true, and a directory whose listing
		// is null returns true without being deleted.
		if (dirFile.exists()) {
			if (dirFile.isDirectory()) {
				String[] files = dirFile.list();
				if (files == null)
					return true;

				for (int i = 0; i < files.length; ++i) {
					removeDirectory(dir + "/" + files[i]);
				}
			}
			bRet = dirFile.delete();
		}
		return bRet;
	}

	public void initNative(Activity activity) {
		// 注册广播接收器
		IntentFilter batteryFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		// Registered on the application context, so the receiver is not tied to the activity.
		context.getApplicationContext().registerReceiver(batteryReceiver,
				batteryFilter);
		// 初始化机型相关配置
		final String deviceModel = this.getDeviceModel();
		final String cpuInfo = this.getCpuHardware();
		final String deviceId = this.getDeviceId(activity);
		final String macAddress = this.getMACAddress(activity);
		final String brand = this.getBrand();
		final String osVersion = this.getOSVersion();
		final int networkStatus = this.getNetworkType();
		LogUtil.LOGE("deviceModel:%s", deviceModel);
		// The GL view must already exist, because it is used without a null check.
		Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeSetDeviceModel(deviceModel);// 设备机型
				nativeSetDeviceID(deviceId);
				nativeSetBrand(brand);
				nativeSetOSVersion(osVersion);
				// 获取网络状态
				nativeSetNetworkStatus(networkStatus);
				nativeSetMemSize(getTotalMemory());
				nativeSetRomSize(getRomSpace());
				nativeSetCPUCores(getCPUCores());
				nativeSetMacAddress(macAddress);
				nativeSetCPUInfo(cpuInfo);
			}
		});
	}

	public String getDeviceModel() {
		// Manufacturer and model are joined by a space.
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public String getIMEI(Activity activity) {
		return "";
	}

}
