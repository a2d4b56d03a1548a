/*
 * Posts a notification that opens a named activity class when tapped. showNotification resolves
 * the class by name, using a fixed default class when the path is empty. It titles the
 * notification with the app label, uses the app icon, and posts it under kNotifyTag with the given
 * id, which AlarmService also uses to cancel it.
 */
package com.pelvero.jni.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.pelvero.LogUtil;

public class NotificationSender {
	
	private static NotificationSender instance;
	/**
	 * Tag shared with AlarmService.cancelNotification; the tag plus the id identify one
	 * notification.
	 */
	static final String kNotifyTag = "fr_notification";
    
	private static Context context;
    
    public static NotificationSender getInstance(Context c) {
    	if (instance == null) {
			instance = new NotificationSender();
			// The context is kept only from the first call; later callers get the same instance
			// with that context.
			context = c;
		}
		return instance;
	}
    
    @SuppressLint("NewApi")
	public void showNotification(String activityPath, String text, int id)
    {
    	@SuppressWarnings("rawtypes")
		Class pushClass = null;
    	String className = activityPath;
    	if (className == null || className.isEmpty()) {
    		className = "com.pelvero.GYActivity";
    	}
    	LogUtil.LOGE("推送包名：%s 路径:%s", className, activityPath);
    	
    	ApplicationInfo ai = context.getApplicationInfo();
    	
    	String appName = null;
		try {
			appName = context.getResources().getString(ai.labelRes);
		} catch (Exception e) {
			e.printStackTrace();
			appName = "九州2";
		}
		
    	 try {
			pushClass = Class.forName(className);
		 } catch (ClassNotFoundException e) {
			e.printStackTrace();
			// If the class cannot be loaded, nothing is posted.
			return;
		}
    	 
        NotificationManager  notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        Intent firstIntent = new Intent(context, pushClass);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent, which is updated each time.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, firstIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification  = new Notification.Builder(context)              
                    .setContentTitle(appName)
                    .setContentText(text)
                    .setSmallIcon(ai.icon)
                    .setContentIntent(pIntent)
                    .build();
        
        if(notificationManager != null)
        {
        	notificationManager.notify(kNotifyTag, id, notification);
        }
    }
}
