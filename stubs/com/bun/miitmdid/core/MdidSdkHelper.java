/*
 * Stand-in for the MSA device-identifier SDK (com.bun), which is not served by any registry.
 * The stand-in device supports OAID and answers at once with the device's Settings.Secure
 * ANDROID_ID as its OAID; it has no VAID or AAID. Returns 0 once the listener has been answered,
 * or 1 when JLibrary.InitEntry has not run.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {
	public static final int INIT_OK = 0;
	public static final int INIT_ERROR_NOT_INITIALISED = 1;

	public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
		if (JLibrary.context == null) {
			return INIT_ERROR_NOT_INITIALISED;
		}
		final String oaid = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		listener.OnSupport(true, new IdSupplier() {
			public String getOAID() {
				return oaid;
			}

			public String getVAID() {
				return "";
			}

			public String getAAID() {
				return "";
			}
		});
		return INIT_OK;
	}
}
