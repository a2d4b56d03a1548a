/*
 * The plugin host loads the oaid plugin group; at application creation the main
 * process stores the device's OAID, another process stores nothing; after login the plugin runs.
 */
package com.pelvero;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import com.bcxiaomi.plugin.PluginManager;
import com.bcxiaomi.plugin.PluginNode;
import com.bcxiaomi.plugin.PluginStatus;
import com.bcxiaomi.utility.AppConfig;
import com.qk.plugin.oaid.Manager;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OaidPluginTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A fresh host is made for each test; plugins register into it and run only when the test
	 * fires a node.
	 */
	private final PluginManager host = new PluginManager();

	private void createApplicationIn(String processName) {
		// AppConfig is a lazily created singleton, so the key is cleared first and a value left by
		// an earlier test can neither satisfy nor spoil the checks.
		AppConfig.getInstance().addConfigValue("plugin_oaid", null);
		// MdidSdkHelper hands back ANDROID_ID as the OAID, so this string is the value expected to
		// be stored.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2e0a17c4b9d863");
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = processName;
		process.pid = Process.myPid();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		new Manager().registerPlugins(host);
		// The host calls the group's plugins for this node in registration order, passing the
		// application as the argument.
		host.callPlugin(PluginNode.ONAPPLICATION_ONCREATE, app);
	}

	@Test
	public void mainProcessStoresTheOaidAndAfterLoginRuns() {
		createApplicationIn(app.getPackageName());
		assertEquals("5f2e0a17c4b9d863", AppConfig.getInstance().getConfigValue("plugin_oaid"));
		host.callPlugin(PluginNode.AFTER_LOGIN, "uid-42", PluginStatus.LOGIN_SUCCESS);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Manager.TAG);
		// After login, the newest log line under Manager.TAG is expected to come from the
		// after-login plugin.
		assertEquals("call oaid AfterLoginPlugin", logs.get(logs.size() - 1).msg);
	}

	@Test
	public void anotherProcessStoresNothing() {
		createApplicationIn(app.getPackageName() + ":push");
		assertNull(AppConfig.getInstance().getConfigValue("plugin_oaid"));
	}
}
