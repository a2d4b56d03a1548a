/*
 * Stand-in for the plugin host SDK (com.bcxiaomi), which is not served by any registry: a plugin
 * the host calls at the node it was registered for, with that node's arguments.
 */
package com.bcxiaomi.plugin;

public interface IPlugin {
	void callPlugin(Object... args);
}
