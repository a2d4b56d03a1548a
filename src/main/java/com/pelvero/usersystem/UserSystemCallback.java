/*
 * Native side of the user-system results: CallbackDispatcher calls these on the GL thread with the
 * result message.
 */
package com.pelvero.usersystem;

public class UserSystemCallback {
	private static UserSystemCallback instance;

	public static UserSystemCallback getInstance() {
		if (instance == null) {
			instance = new UserSystemCallback();
		}
		return instance;
	}

	public native void nativeInitCallback(String result);

	public native void nativeLoginCallback(String result);

	public native void nativeLogoutCallback(String result);

	public native void nativePurchaseCallback(String result);

	public native void nativeExtraCallback(String result);
}
