/*
 * Sent to AlarmService as an ordinal, so reordering changes the values sent.
 */
package com.pelvero.jni.notification;

/**
 * 
 * 推送操作类型
 *
 */
public enum NotificationAction {
	kPushNotification,		//推送
	kStopNotification		//停止
}
