/*
 * Repetition kinds for trigger time computation: daily or weekly.
 */
package com.pelvero.jni.notification;

/**
 * 
 * 推送间隔类型
 *
 */
public enum IntervalType {
	kIntervalDay,		//每天
	kIntervalWeek		//星期
}
