/*
 * Logs when it is called at the after-login node and reads the login status from its second
 * argument.
 */
package com.qk.plugin.oaid;

import android.util.Log;

import com.bcxiaomi.plugin.IPlugin;
import com.bcxiaomi.plugin.PluginStatus;

public class AfterLoginPlugin implements IPlugin {

    @Override
    public void callPlugin(Object... args) {
        Log.d(Manager.TAG, "call oaid AfterLoginPlugin");
        // This sits outside the try, so a missing or non-PluginStatus second argument throws to
        // the caller.
        PluginStatus status = (PluginStatus)args[1];
        try {
            if(status == PluginStatus.LOGIN_SUCCESS){
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
