/*
 * Started when an AlarmService alarm fires. Reads the content, id and activity path extras and has
 * NotificationSender post the notification, with the long id narrowed to int.
 */
package com.pelvero.jni.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NotificationService extends Service
{
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String content = intent.getStringExtra("notification_content");
			long id = intent.getLongExtra("notification_id", -1);
			String acvityPath = intent.getStringExtra("main_activity_path");
			NotificationSender notifySender = NotificationSender.getInstance(this);
			notifySender.showNotification(acvityPath, content, (int) id);
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
