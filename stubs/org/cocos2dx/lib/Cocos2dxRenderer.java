/*
 * Stand-in for the Cocos2d-x engine's renderer (org.cocos2dx.lib), which can't be had here: its
 * native side counts as initialised once the view has first run.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
	volatile boolean nativeInited = false;

	public boolean isNativeInited() {
		return nativeInited;
	}
}
