/*
 * Asks the MSA device-identifier SDK for the device's OAID, VAID and AAID, and hands them to an
 * AppIdsUpdater once the SDK reports them.
 */
package com.qk.plugin.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {

	public interface AppIdsUpdater {
		void OnIdsAvalid(String oaid, String vaid, String aaid);
	}

	private AppIdsUpdater updater;

	public MiitHelper(AppIdsUpdater updater) {
		this.updater = updater;
	}

	public void getDeviceIds(Context context) {
		int code = MdidSdkHelper.InitSdk(context, true, this);
		Log.d(Manager.TAG, "MdidSdkHelper.InitSdk: " + code);
	}

	@Override
	public void OnSupport(boolean isSupport, IdSupplier supplier) {
		if (supplier == null) {
			Log.d(Manager.TAG, "no id supplier, support: " + isSupport);
			return;
		}
		updater.OnIdsAvalid(supplier.getOAID(), supplier.getVAID(), supplier.getAAID());
	}
}
