/*
 * Stand-in for the Cocos2d-x engine's push hook (org.cocos2dx.lib): told when the game goes to
 * the background.
 */
package org.cocos2dx.lib;

public interface Cocos2dxPushInterface {
	void switchToBackstage();
}
