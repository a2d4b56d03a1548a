/*
 * Serves as the entry point of the oaid plugin group, registering the application-create plugin
 * and the after-login plugin with the PluginManager.
 */
package com.qk.plugin.oaid;

import android.util.Log;

import com.bcxiaomi.plugin.IPluginInit;
import com.bcxiaomi.plugin.PluginManager;
import com.bcxiaomi.plugin.PluginNode;

public class Manager implements IPluginInit {
	/**
	 * Log tag shared by these plugins.
	 */
	public static final String TAG = "com.qk.plugin";
    @Override
    public void registerPlugins(PluginManager manager) {
    	Log.d(TAG, "oaid registerPlugins");
    	manager.registerPlugin(PluginNode.ONAPPLICATION_ONCREATE, new OnApplicationOnCreatePlugin());
    	manager.registerPlugin(PluginNode.AFTER_LOGIN, new AfterLoginPlugin());
    }
}
