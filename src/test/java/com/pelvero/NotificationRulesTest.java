/*
 * The rules the notifications rest on: NotificationStore's id-list format and merging, and
 * TimeUtils' trigger times.
 */
package com.pelvero;

import com.pelvero.jni.notification.IntervalType;
import com.pelvero.jni.notification.NotificationStore;
import com.pelvero.jni.notification.TimeUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {
	/**
	 * Milliseconds, the unit TimeUtils works in.
	 */
	private static final long HOUR = 3600000L, DAY = 24 * HOUR;

	/**
	 * HashSet equality ignores order, so ids(10L, 9L) matches however the store collected the ids.
	 */
	private static HashSet<Long> ids(Long... ids) {
		return new HashSet<Long>(Arrays.asList(ids));
	}

	private NotificationStore freshStore() {
		NativeSide.launch();
		return NotificationStore.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void idListParsingSkipsBadSegmentsAndTextAfterTheLastSeparator() {
		NotificationStore store = freshStore();
		assertTrue(store.parseIdMap("").isEmpty());
		// The segment "{oops" is expected to be skipped and the text after the last & dropped, so
		// key 3 is absent.
		Map<Long, HashSet<Long>> parsed = store.parseIdMap("{\"1\":[10,11]}&{oops&{\"2\":[20]}&{\"3\":[30]}");
		assertEquals(2, parsed.size());
		assertEquals(ids(10L, 11L), parsed.get(1L));
		assertEquals(ids(20L), parsed.get(2L));
	}

	@Test
	public void savingKeepsStoredGroupsAbsentFromMemoryWithoutMergingTheirIds() {
		NotificationStore store = freshStore();
		store.addNotifyId(1, 10);
		store.addNotifyId(2, 20);
		store.addNotifyId(0, 9);
		store.saveList(false);
		store.addNotifyId(2, 21);
		// Group 0's 9 is expected in every group's ids. Group 1, not added to since the first
		// save, still keeps 10. Group 2 holds only 21, because the stored 20 is not merged in.
		store.saveList(true);
		assertEquals(ids(10L, 9L), store.getNotifyIds(1));
		assertEquals(ids(21L, 9L), store.getNotifyIds(2));

		// Removing group 2 also takes 9 out of group 1's ids.
		store.removeNotification(2);
		assertEquals(ids(10L), store.getNotifyIds(1));
		assertTrue(store.getNotifyIds(2).isEmpty());
	}

	@Test
	public void triggerTimesMoveOutOfTheQuietWindowAndPastTimesToTheNextPeriod() {
		freshStore();
		long ten = TimeUtils.parseDateTime("2026-03-0410:00:00");
		// With an 8-hour quiet window from 10:00, 11:00 moves to 18:00 and 9:00 stays where it is.
		// With a window from 23:00, 02:00 moves to 07:00, which is ten - 3 * HOUR.
		assertEquals(ten + 8 * HOUR, TimeUtils.adjustTriggerTime(ten + HOUR, "10:00:00", 8));
		assertEquals(ten - HOUR, TimeUtils.adjustTriggerTime(ten - HOUR, "10:00:00", 8));
		assertEquals(ten - 3 * HOUR, TimeUtils.adjustTriggerTime(ten - 8 * HOUR, "23:00:00", 8));
		assertEquals(0, TimeUtils.parseDateTime("tomorrow"));

		// Date and time are joined with no separator. Today's midnight has already passed, so the
		// daily trigger is tomorrow and the weekly one is seven days on.
		long midnight = TimeUtils.parseDateTime(TimeUtils.formatDateTime(System.currentTimeMillis()).substring(0, 10) + "00:00:00");
		assertEquals(midnight + DAY, TimeUtils.getNextTriggerTime("00:00:00", IntervalType.kIntervalDay));
		assertEquals(midnight + 7 * DAY, TimeUtils.getNextTriggerTime("00:00:00", IntervalType.kIntervalWeek));
	}

	@Test
	public void weekdayTriggerTimesCountDaysToTheNextSuchWeekday() {
		freshStore();
		int today = TimeUtils.getIsoWeekday();
		long at = TimeUtils.getNextTriggerTime("00:00:01", IntervalType.kIntervalWeek) - 7 * DAY;
		for (int weekday = 1; weekday <= 7; weekday++) {
			// Today's own weekday waits a full week. With today 3, weekday 1 is (1 - 3 + 7) % 7 =
			// 5 days ahead.
			long expected = weekday == today ? at + 7 * DAY : at + ((weekday - today + 7) % 7) * DAY;
			assertEquals("weekday " + weekday, expected, TimeUtils.getWeekdayTriggerTime("00:00:01", "" + weekday));
		}
		// A weekday that isn't a number gives 0, just as text that isn't a date does.
		assertEquals(0, TimeUtils.getWeekdayTriggerTime("00:00:01", "Mon"));
	}
}
