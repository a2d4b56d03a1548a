/*
 * Stand-in for the plugin host SDK (com.bcxiaomi): the outcome the host hands to after-login
 * plugins.
 */
package com.bcxiaomi.plugin;

public enum PluginStatus {
	LOGIN_SUCCESS
}
