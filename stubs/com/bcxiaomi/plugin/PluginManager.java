/*
 * Stand-in for the plugin host SDK (com.bcxiaomi): keeps the plugins registered for each node,
 * and callPlugin is the host firing a node, which calls them in the order they were registered.
 */
package com.bcxiaomi.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
	private final Map<PluginNode, List<IPlugin>> plugins = new EnumMap<PluginNode, List<IPlugin>>(PluginNode.class);

	public void registerPlugin(PluginNode node, IPlugin plugin) {
		List<IPlugin> list = plugins.get(node);
		if (list == null) {
			list = new ArrayList<IPlugin>();
			plugins.put(node, list);
		}
		list.add(plugin);
	}

	public void callPlugin(PluginNode node, Object... args) {
		List<IPlugin> list = plugins.get(node);
		if (list != null) {
			for (IPlugin plugin : list) {
				plugin.callPlugin(args);
			}
		}
	}
}
