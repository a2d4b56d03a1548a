/*
 * Local notifications queued by native code are scheduled by AlarmService, shown by
 * NotificationService, cancelled again, and the push center hears when the game goes to the
 * background; with the push center's rules for ids, weekdays and adding while pushed.
 */
package com.pelvero;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelvero.jni.notification.AlarmService;
import com.pelvero.jni.notification.NotificationService;
import com.pelvero.jni.notification.NotificationStore;
import com.pelvero.jni.notification.PushNotificationCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	/**
	 * Robolectric's shadows of these two services record the alarms set and the notifications
	 * posted, which the tests read back.
	 */
	private final NotificationManager shown = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Runs the service that the code last started, as Android would. */
	private Intent runStartedService(Class<? extends android.app.Service> service) {
		// Takes the next started service Robolectric recorded and fails unless it is the expected
		// class, so a missing or unexpected start shows up here.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(service.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
		return intent;
	}

	private List<Long> scheduledIds() {
		List<Long> ids = new ArrayList<Long>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Each alarm's PendingIntent carries the notification id as an extra, and -1 marks one
			// without it.
			ids.add(shadowOf(alarm.operation).getSavedIntent().getLongExtra("notification_id", -1));
		}
		return ids;
	}

	@Test
	public void queuedNotificationIsScheduledShownAndCancelled() {
		NativeSide.launch();
		long before = System.currentTimeMillis();
		// The delay is in seconds, so the alarm is expected between before and after, each plus
		// 3600000 ms. No service starts until active is called.
		PushNotificationCenter.addLocalNotificationSinceTime(3600, "体力已回满", 2);
		long after = System.currentTimeMillis();
		PushNotificationCenter.active(2);
		runStartedService(AlarmService.class);

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(alarm.triggerAtTime >= before + 3600000 && alarm.triggerAtTime <= after + 3600000);
		assertTrue(NotificationStore.getInstance(app).isToNotify());

		// The alarm fires.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		Robolectric.buildService(NotificationService.class, fired).create().startCommand(0, 1);
		// The fired intent is expected to post under tag fr_notification with id 400, the first id
		// for sign 2. The notification is titled Pelvero and opens GYBaseActivity.
		Notification notification = shadowOf(shown).getNotification("fr_notification", 400);
		assertEquals("Pelvero", shadowOf(notification).getContentTitle());
		assertEquals("体力已回满", shadowOf(notification).getContentText());
		assertEquals(GYBaseActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		PushNotificationCenter.addLocalNotificationSinceTime(60, "ignored while pushed", 2);
		// An add made while pushed is expected to leave the static counter at 0.
		assertEquals(0, (int) ReflectionHelpers.getStaticField(PushNotificationCenter.class, "notificationCounter"));
		PushNotificationCenter.removeAllNotificationForLua(2);
		// Removing all for sign 2 starts AlarmService again, and afterwards there must be no
		// alarms, no posted notifications and no stored ids for the sign.
		runStartedService(AlarmService.class);
		assertTrue(scheduledIds().isEmpty());
		assertEquals(0, shadowOf(shown).size());
		assertTrue(NotificationStore.getInstance(app).getNotifyIds(2).isEmpty());

		// Adding is allowed again, with ids counted afresh.
		PushNotificationCenter.addLocalNotificationSinceTime(60, "again", 2);
		PushNotificationCenter.active(2);
		runStartedService(AlarmService.class);
		// The counter starts over, so the new item gets 400 again.
		assertEquals(Arrays.asList(400L), scheduledIds());
		assertEquals("again", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("notification_content"));
	}

	@Test
	public void idsCountOnBySignAndEachWeekdayGetsItsOwnItem() {
		NativeSide.launch();
		PushNotificationCenter.addLocalNotificationSinceTime(60, "a", 1);
		PushNotificationCenter.addLocalNotificationAtNextTime("20:00:00", "b", "1,3", 1);
		PushNotificationCenter.addLocalNotificationAtNextTime("12:00:00", "c", "", 3);
		PushNotificationCenter.active(1);
		runStartedService(AlarmService.class);
		List<Long> ids = scheduledIds();
		ids.sort(null);
		// Sign 1 numbers from 200, where sign 2 began at 400. Exactly three alarms are expected
		// from three adds: one add has two weekdays and one has sign 3.
		assertEquals(Arrays.asList(200L, 201L, 202L), ids);
	}

	@Test
	public void activeWithNothingQueuedStartsNothingAndPausingReachesNative() {
		ActivityController<GYBaseActivity> game = NativeSide.launch();
		PushNotificationCenter.active(1);
		// With nothing queued, active starts no service at all.
		assertNull(shadowOf(app).getNextStartedService());

		game.pause();
		// Pausing the activity is expected to reach native code as a single nativePushNotification
		// call with no arguments.
		assertEquals("[nativePushNotification[]]", NativeSide.received("nativePush").toString());
	}
}
