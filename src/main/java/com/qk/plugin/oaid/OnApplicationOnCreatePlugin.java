/*
 * At application creation, initialises the MSA device-identifier library only in the app's main
 * process, and stores the OAID it reports in AppConfig under plugin_oaid.
 */
package com.qk.plugin.oaid;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bcxiaomi.plugin.IPlugin;
import com.bcxiaomi.utility.AppConfig;
import com.bun.miitmdid.core.JLibrary;

import java.util.List;

public class OnApplicationOnCreatePlugin implements IPlugin {
    /**
     * Static, so the helper stays referenced after initMsa returns.
     */
    private static MiitHelper miit = null;
    @Override
    public void callPlugin(Object... args) {
        // The first argument must be the Application; a missing or wrong-typed argument is not
        // caught here.
        Application app = (Application)args[0];
        Log.d("qk.", "call oaid OnApplicationOnCreatePlugin");
        // only initialise in the main process
        String prossName = getProcessName(app);
        if (prossName != null) {
            String pkName = app.getPackageName();
            // Only the main process carries exactly the package name, so other processes of the
            // app skip initialisation.
            if (prossName.equals(pkName)) {
            	initMsa(app);
            }
        }
    }
    
    /**
     * Finds the running-process entry whose pid matches this process. Returns null if none
     * matches, the list is null, or the lookup throws.
     */
    private String getProcessName(Context context) {
        String processName = null;
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps != null) {
                for (ActivityManager.RunningAppProcessInfo info : runningApps) {
                    if (info.pid == android.os.Process.myPid() && info.processName != null) {
                        processName = info.processName;

                        return processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    public static void initMsa(Application application){
		try {
			// JLibrary is initialised before MiitHelper is created. An exception in either step is
			// logged and swallowed, leaving no OAID stored.
			JLibrary.InitEntry(application);
			miit = new MiitHelper(new MiitHelper.AppIdsUpdater() {
				@Override
				public void OnIdsAvalid(String oaid, String vaid, String aaid) {
					Log.d("qk.", "oaid: " + oaid + "   vaid: " + vaid + "   aaid:" + aaid);
					AppConfig.getInstance().addConfigValue("plugin_oaid", oaid);
				}
			});
			miit.getDeviceIds(application);
		}catch (Exception e){
			Log.e("quickgame", "init MSA  Erro: " + e.toString());
			e.printStackTrace();
		}
    }
}
