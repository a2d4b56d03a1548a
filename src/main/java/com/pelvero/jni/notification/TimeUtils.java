/*
 * Turns a clock-time string into epoch milliseconds for scheduling. Each helper formats a date as
 * yyyy-MM-dd, appends the time string and parses the result with yyyy-MM-ddkk:mm:ss, so the time
 * string must look like 08:30:00. getWeekdayTriggerTime builds on getNextTriggerTime and
 * getTriggerTimeOfDay, which anchor the time to today. Parse failures are printed and yield 0, and
 * the default time zone applies.
 */
package com.pelvero.jni.notification;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtils
{
	static String logTag = "cocos2d-x debug(java)";
	static final SimpleDateFormat _dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	static final SimpleDateFormat _dateTimeFormat = new SimpleDateFormat("yyyy-MM-ddkk:mm:ss");
    
	//获取这一天是第几个星期几，以星期一为第一天
    public static int getIsoWeekday()
    {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(new Date(System.currentTimeMillis()));
    	int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;		//获取星期几，星期天为第一天
    	dayOfWeek = (dayOfWeek == 0) ? 7 : dayOfWeek;		//以星期一为第一天，所以把星期天（第一天）变为第七天
    	return dayOfWeek;
    }
    
	/**
	 * Builds the moment at timeString on triggerTime's own date, or on the day before when
	 * triggerTime is earlier; if triggerTime falls between it and hours * 3,600,000 ms later, it
	 * moves to the window's end. For example, with timeString 23:00:00 and hours 8, trigger 23:30
	 * becomes the next day's 07:00 and trigger 02:00 becomes 07:00 the same day.
	 */
	public static long adjustTriggerTime(long triggerTime, String timeString, int hours)
	{
		Date  date = new Date(triggerTime);
		StringBuilder sb = new StringBuilder();
		sb.append(_dateFormat.format(date));
		sb.append(timeString);  
		long todayTime = parseDateTime(sb.toString());
		if (triggerTime < todayTime)
		{
			todayTime -= 24 * 60 * 60 * 1000L;
		}
		long limitMax = todayTime + hours * 60 * 60 * 1000L;
		if (triggerTime >= todayTime && triggerTime <= limitMax)
		{
			triggerTime = limitMax;
		}
		return triggerTime;
	}
	
	public static long parseDateTime(String timeString)
	{
		long ret = 0;
		try
		{
			Date date  = _dateTimeFormat.parse(timeString);
			ret = date.getTime();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}

	public static long getNextTriggerTime(String timeString, IntervalType repeatType)
	{
		long ret = 0;
		try
		{
			Date now = new Date();
			StringBuilder sb = new StringBuilder();
			sb.append(_dateFormat.format(now));
			sb.append(timeString);
			Date date = _dateTimeFormat.parse(sb.toString());
			ret = date.getTime();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		long currentTime = System.currentTimeMillis();
		// A time equal to now counts as past and moves one period ahead: 86,400,000 ms for
		// kIntervalDay, 604,800,000 ms for any other type.
		if (currentTime < ret)
		{
			Log.i(logTag, "the trigger time is not past");
		}
		else
		{
			if (repeatType == IntervalType.kIntervalDay)
			{
				Log.i(logTag, "the trigger time is  past ,add 24 hour repeat");
				ret += (24 * 60 * 60 * 1000);
			}
			else
			{
				Log.i(logTag, "the trigger time is  past ,add 7 day repeat");
				ret += (24 * 60 * 60 * 1000 * 7);
			}

		}
		return ret;
	}
	
	/**
	 * repeatType is an ISO weekday from 1 for Monday to 7 for Sunday; a non-numeric value is
	 * caught and returns 0.
	 */
	public static long getWeekdayTriggerTime(String timeString, String repeatType)
	{
			long ret = 0;
			try
			{
				int iRepeatType = Integer.parseInt(repeatType);
				int isoWeekday = getIsoWeekday();
				if (isoWeekday == iRepeatType)
				{
					ret = TimeUtils.getNextTriggerTime(timeString, IntervalType.kIntervalWeek);
				}
				else
				{
					// A target later this week adds the day gap to today. An earlier one goes a
					// week ahead minus the gap, so Wednesday (3) to Monday (1) is 7 - 2 = 5 days
					// on.
					if (isoWeekday < iRepeatType)
					{
						long dayTimeMilis = TimeUtils.getTriggerTimeOfDay(timeString, false);
						int daysInterval = iRepeatType - isoWeekday;
						ret = dayTimeMilis + daysInterval * 24 * 60 * 60 * 1000L;
					}
					else
					{
						int daysInterval = isoWeekday - iRepeatType;
						long dayTimeMilis = TimeUtils.getTriggerTimeOfDay(timeString, true);
						ret = dayTimeMilis - daysInterval * 24 * 60 * 60 * 1000L;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return ret;
	}
	
	private static long getTriggerTimeOfDay(String timeString, boolean nextWeek)
	{
		long ret = 0;
		try
		{
			Date now = new Date();
			StringBuilder sb = new StringBuilder();
			sb.append(_dateFormat.format(now));
			sb.append(timeString);
			Date date = _dateTimeFormat.parse(sb.toString());
			ret = date.getTime();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		if (nextWeek)
		{
			ret += 24 * 60 * 60 * 1000 * 7;
		}
		
		return ret;
	}
	
	
	/**
	 * The output has no separator between date and time, matching what parseDateTime accepts.
	 */
	public static String formatDateTime(long time)
	{
		Date  date = new Date(time);
		return _dateTimeFormat.format(date);
	}
}
