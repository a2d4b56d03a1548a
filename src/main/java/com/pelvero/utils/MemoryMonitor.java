/*
 * Samples this process's memory on a background thread started by startMonitoring, and caches the
 * latest totals in static fields that the getters return. Values are in kB and stay 0 until the
 * first sample.
 */
package com.pelvero.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

/**
 * Monitors how much memory our application is using
 */
public class MemoryMonitor {

	protected static int pssMemory = 0;
	protected static int ussMemory = 0;

	/**
	 * Starts the memory monitoring, sampling every 3 seconds
	 * 
	 * @param context
	 *            the base application context
	 */
	public static void startMonitoring(Context context) {

		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getProcessMemoryInfo takes an array of pids, so the single pid is wrapped in one.
		final int[] myPid = { android.os.Process.myPid() };

		new Thread() {
			@Override
			public void run() {
				// Samples every 3000 ms for the life of the process; each call to startMonitoring
				// starts another thread.
				while (true) {
					Debug.MemoryInfo[] memInfoArray = activityManager
							.getProcessMemoryInfo(myPid);
					if (memInfoArray != null && memInfoArray.length > 0) {
						Debug.MemoryInfo outInfo = memInfoArray[0];
						pssMemory = outInfo.getTotalPss();
						ussMemory = outInfo.getTotalPrivateDirty();

						// Write the data to logcat
						Log.d("game memory", "PSS Memory: " + pssMemory
								/ 1024.0);
						Log.d("game memory", "USS Memory: " + ussMemory
								/ 1024.0);
					}
					try {
						sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt ends the loop, and the fields keep their last values.
						return;
					}
				}
			}

		}.start();
	}

	public static int getPssMemory() {
		return pssMemory;
	}

	public static int getUssMemory() {
		return ussMemory;
	}

}
