/*
 * Stand-in for the plugin host SDK (com.bcxiaomi): the points of the host's life at which it
 * calls plugins.
 */
package com.bcxiaomi.plugin;

public enum PluginNode {
	ONAPPLICATION_ONCREATE,
	AFTER_LOGIN
}
