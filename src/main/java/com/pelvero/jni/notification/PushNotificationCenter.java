/*
 * Static entry points the game calls to queue local notifications and then hand them to
 * AlarmService. The add methods run on the UI thread, compute trigger times with TimeUtils and
 * save items in NotificationStore under a sign. active starts the push and
 * removeAllNotificationForLua starts the cancel, each by sending AlarmService an intent.
 * setContext must run first, since every method uses context and store. While the store reports
 * notifications as pushed, adding items and changing the invalid range are ignored.
 */
package com.pelvero.jni.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelvero.LogUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxPushInterface;

public class PushNotificationCenter implements Cocos2dxPushInterface {

	private static Context context;
	private static PushNotificationCenter instance;
	/**
	 * Counts ids handed out since startup or the last cancel; -1 means nothing is queued, which
	 * active checks.
	 */
	static protected int notificationCounter = -1;
	static protected long nextTriggerTime;
	private static NotificationStore store;
	/**
	 * Range and interval passed to TimeUtils.adjustTriggerTime for delayed notifications;
	 * setInvalidNotificationTimeInterval changes them.
	 */
	private static String invalidTimeRange = "00:00:00";
	private static int invalidInterval = 0;

	public static void addLocalNotificationSinceTime(final int seconds,final String content,final int sign)
	{
		// The multiplication is done in long so large second counts do not overflow int.
		final long duration = seconds * 1000L;
		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!store.isToNotify()) {
						long currentTime = System.currentTimeMillis();
						nextTriggerTime = TimeUtils.adjustTriggerTime(
								currentTime + duration, invalidTimeRange, invalidInterval);
						// The id is the shared running counter plus sign * 200; for example, a
						// counter of -1 and sign 2 give 400, and the next call gives 401.
						long id = ++notificationCounter + sign * 200;
						store.addNotifyId(sign, id);
						store.saveInfo(id,content, nextTriggerTime, false);
				}

			}
		});
	}

	public static void removeAllNotificationForLua(final int notificationSign)
	{
		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.i("cocos2d-x debug(java)","==removeAllNotificationForLua==");
				PushNotificationCenter.toStopNotification(context, notificationSign);
			}
		});
	}

	public static void addLocalNotificationAtNextTime(final String triggetTime,final String content,final String weekdays,final int sign){
		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A null or empty weekdays string means daily; otherwise each comma-separated
				// entry gets its own id and weekday trigger time, so "1,3" saves two items.
				boolean everyDay = (weekdays == null || weekdays.equals(""));
				
				if (!store.isToNotify()) {
					if (everyDay) {
						long id = ++notificationCounter + sign * 200;
						store.addNotifyId(sign, id);
						nextTriggerTime = TimeUtils
								.getNextTriggerTime(triggetTime,IntervalType.kIntervalDay);
						store.saveInfo(id, content, nextTriggerTime,everyDay);
					} else {
						String[] weekday = weekdays.split(",");
						for (String weekStr : weekday) {
							long id = ++notificationCounter + sign * 200;
							store.addNotifyId(sign, id);
							nextTriggerTime = TimeUtils
									.getWeekdayTriggerTime(triggetTime, weekStr);
							store.saveInfo(id, content, nextTriggerTime,everyDay);
						}
					}
				}
			}
		});				
	}

	public static void active(int sign) {
		LogUtil.logI("推送标记111"+sign);
		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A counter of -1 means no item was added since startup or the last cancel.
				if (notificationCounter == -1) {
					Log.i("cocos2d-x debug(java)","没有可推送的消息");
					return;
				}
				LogUtil.logI("推送标记222");
				if(!store.isToNotify()){
					store.setActivating(true);
					toPushNotification(context, sign);
				}
			}
		});
	}

	public static void setInvalidNotificationTimeInterval(final String timeRange,final int interval) {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!store.isToNotify()){
					Log.i("cocos2d-x debug(java)","==setInvalidNotificationTimeInterval== " + timeRange);
					invalidTimeRange = timeRange;
					invalidInterval = interval;
				}
			}
		});
	}

	public static void toPushNotification(Context context, long sign) {
		// Returns quietly when setContext has not yet created the store.
		if (store == null) {
			return;
		}	
		if (!store.isToNotify()) {
			Intent intent = new Intent(context, AlarmService.class);
			intent.putExtra("notification_action", NotificationAction.kPushNotification.ordinal());
			intent.putExtra("notification_sign", sign);
			if(Cocos2dxHelper.sMainAcvityPath != null)
			{
				Log.i("cocos2d-x debug(java)", String.format("开始推送 toPushNotification %s", Cocos2dxHelper.sMainAcvityPath));
				intent.putExtra("main_activity_path", Cocos2dxHelper.sMainAcvityPath);
			}
			context.startService(intent);
		}
	}
	
	public static void toStopNotification(Context context, long sign) {
		// Starts the cancel only when the store reports pushed notifications; otherwise it only
		// logs.
		if (store != null && store.isToNotify()) {
			Intent intent = new Intent(context, AlarmService.class);
			intent.putExtra("notification_action", NotificationAction.kStopNotification.ordinal());
			intent.putExtra("notification_sign", sign);
			if(Cocos2dxHelper.sMainAcvityPath != null)
			{
				Log.i("cocos2d-x debug(java)", String.format("停止推送 toStopNotification %s", Cocos2dxHelper.sMainAcvityPath));
				intent.putExtra("main_activity_path", Cocos2dxHelper.sMainAcvityPath);
			}
			context.startService(intent);
		} else {
			Log.i("cocos2d-x debug(java)","推送已经清除过了");
		}
	}

	public static PushNotificationCenter getInstance() {
		if (instance == null) {
			instance = new PushNotificationCenter();
		}
		return instance;
	}

	public static native void nativePushNotification();
	
	public PushNotificationCenter()
	{
		
	}
	
	public void setContext(Context pContx)
	{
		context = pContx;
		store = NotificationStore.getInstance(pContx);
	}
	@Override
	public void switchToBackstage()
	{
		if(context == null)
		{
			LogUtil.showLog("context not init in push");
			return;
		}
		
		((Cocos2dxActivity) context).runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				nativePushNotification();
			}
		});
	}
}
