/*
 * Background service that turns stored notification items into AlarmManager alarms or cancels
 * them. Each start intent carries an action ordinal, a sign that selects a group of items in
 * NotificationStore, and optionally an activity class path. Every item in the group is scheduled
 * or cancelled, and then the store's to-notify flag is updated. Alarms target NotificationService,
 * which shows the notification when they fire. Scheduling and cancelling build matching
 * PendingIntents keyed by item id.
 */
package com.pelvero.jni.notification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.pelvero.LogUtil;

@SuppressLint("NewApi")
public class AlarmService extends Service
{
	
	private Context context = null;
	private NotificationStore store = null;
    /**
     * Static and assigned only in onStartCommand, before the loop that calls both helpers, which
     * depend on it.
     */
    protected static AlarmManager alarmManager;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {				
		
		context = this;
		// The shared store is fetched once per service instance and reused across start commands.
		store = NotificationStore.getInstance(this);
		
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {		
		if(intent != null)
		{
			alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		    String acvityPath = intent.getStringExtra("main_activity_path");
		    int notifyAction = intent.getIntExtra("notification_action", -1);
		    // Any action other than the push ordinal, including the -1 default when the extra is
		    // absent, is treated as a cancel.
		    boolean pushNotification = (notifyAction == NotificationAction.kPushNotification.ordinal());
		    long sign = intent.getLongExtra("notification_sign", 0);
		    
		    for (NotificationItem item : store.getNotifyInfos(sign)) {
		    	
		    	String message =item.getContent();
		    	long id = item.getId();
		    	long triggerTime = item.getDelayTime(); 
		    	boolean repeat = item.isRepeat();
		    	
		    	if (pushNotification) {
		    		scheduleNotification(id, message, triggerTime, repeat, acvityPath);
				} else {
					cancelNotification(id, message, triggerTime, repeat, acvityPath);
				}
			}
		    
		    Log.i("cocos2d-x debug(java)", " on start command for each done ");
		    
		    // After a cancel, the counter goes back to -1, the flag is cleared and the sign's
		    // items are removed, so PushNotificationCenter.active reports nothing to push until
		    // new items are added.
		    if (pushNotification) {
				store.setToNotify(true);
			} else {
				Log.i("cocos2d-x (java)","设置为取消推送");
				PushNotificationCenter.notificationCounter = -1;
				store.setToNotify(false);
				store.removeNotification(sign);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void scheduleNotification(long id, String content, long triggerTime, boolean repeat, String acvityPath)
	{
		Intent notificationIntent = new Intent(this, NotificationService.class);  
		notificationIntent.putExtra("notification_content", content);  
		notificationIntent.putExtra("notification_id", id); 
		notificationIntent.putExtra("delay_time", triggerTime); 
	    if (acvityPath != null && !acvityPath.isEmpty()) {
	    	notificationIntent.putExtra("main_activity_path", acvityPath);
		} 
		
		PendingIntent pendingIntent;
		try {
			// 以通知id作为请求码，使每条通知对应各自的PendingIntent
			 pendingIntent = PendingIntent.getService(this, (int)id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			if (pendingIntent == null) {
				LogUtil.showLog("pushNotification PendingIntent 为空: " + id);
				return;
			}
			
			if(repeat)
			{
				// Below API 19 the alarm is set as repeating, daily for repeat items and weekly
				// for others; from API 19 on, every item gets one exact alarm at triggerTime.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, AlarmManager.INTERVAL_DAY, pendingIntent);
					return;
				}
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
			}
			else
			{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
					return;
				}
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	private void cancelNotification(long id, String content, long triggerTime, boolean repeat, String acvityPath)
	{
		String repeatStr = repeat ? "每天" : "非每天";
		String str = String.format("取消推送 %d %s %d %s %s", id, content, triggerTime, TimeUtils.formatDateTime(triggerTime), repeatStr);
		Log.i("cocos2d-x debug(java)", str);
		PendingIntent pendingIntent;
		// Same component and the same request code id as in scheduleNotification, so getService
		// returns the PendingIntent that cancel then removes.
		Intent notificationIntent = new Intent(AlarmService.this, NotificationService.class);
	    notificationIntent.putExtra("notification_content", content);  
	    notificationIntent.putExtra("notification_id", id); 
	    notificationIntent.putExtra("delay_time", triggerTime); 
	    if (acvityPath != null && !acvityPath.isEmpty()) {
	    	notificationIntent.putExtra("main_activity_path", acvityPath);
		} 
		try {
			pendingIntent = PendingIntent.getService(this, (int)id, notificationIntent, 0);
			if (pendingIntent != null) {
				alarmManager.cancel(pendingIntent);
			} else {
				LogUtil.showLog("stopNotification PendingIntent 为空: " + id);
			}
			
			Context appContext = getApplicationContext();
			NotificationManager  notificationManager = (NotificationManager) appContext.getSystemService(Service.NOTIFICATION_SERVICE);
			// Also removes any notification already shown under the shared tag and this id.
			notificationManager.cancel(NotificationSender.kNotifyTag, (int) id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
