/*
 * Stand-in for the plugin host SDK (com.bcxiaomi): the host's key-value settings, which plugins
 * fill and the host reads.
 */
package com.bcxiaomi.utility;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {
	private static AppConfig instance;
	private final Map<String, String> values = new HashMap<String, String>();

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public synchronized void addConfigValue(String key, String value) {
		values.put(key, value);
	}

	public synchronized String getConfigValue(String key) {
		return values.get(key);
	}
}
