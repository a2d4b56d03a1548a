/*
 * Stand-in for the MSA device-identifier SDK (com.bun), which is not served by any registry:
 * the library's entry that has to run before MdidSdkHelper. Here it only keeps the context.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
	static Context context;

	public static void InitEntry(Context context) {
		JLibrary.context = context.getApplicationContext();
	}
}
