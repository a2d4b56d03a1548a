/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): the class name of the running
 * main activity, which notifications open.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static String sMainAcvityPath = null;
}
