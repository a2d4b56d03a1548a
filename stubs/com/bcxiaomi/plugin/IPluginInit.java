/*
 * Stand-in for the plugin host SDK (com.bcxiaomi): a plugin group's entry, which the host asks to
 * register its plugins.
 */
package com.bcxiaomi.plugin;

public interface IPluginInit {
	void registerPlugins(PluginManager manager);
}
