/*
 * Persists scheduled notifications in a private SharedPreferences file. Each notification's
 * content, trigger time and repeat flag are stored under keys ending in its id, and one list
 * string maps parent ids to sets of child ids. Writers call getInstance, stage details with
 * saveInfo, group ids in memory with addNotifyId, then call saveList, whose commit also flushes
 * the staged saveInfo edits. Readers call getNotifyInfos, which parses the list, collects the
 * child ids for a parent and reads each one back.
 */
package com.pelvero.jni.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvero.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationStore
{
	private static NotificationStore 		_instance = null;
	private static SharedPreferences 		_preferences;
	private static SharedPreferences.Editor _editor; 
	/**
	 * Pending parent-to-child groups built by addNotifyId; saveList writes them out and always
	 * empties this map afterwards.
	 */
	private static Map<Long, HashSet<Long>>	_scheduledIds = new HashMap<Long, HashSet<Long>>();
	private static Context context;
	
	/**
	 * Only the first call creates the store and binds the preferences and context; later calls
	 * return the same instance and ignore their argument.
	 */
	public static NotificationStore getInstance(Context context)
	{
		if (_instance == null)
		{
			_instance = new NotificationStore();
			NotificationStore.context = context;
			_preferences = context.getSharedPreferences("notification_info_preferences",
														Context.MODE_PRIVATE);
			_editor = _preferences.edit();
		}
		return _instance;
	}
	
	/**
	 * Missing keys give empty content, id -1, trigger time 0 and no repeat.
	 */
	private NotificationItem readInfo(long id)
	{
		NotificationItem item = new NotificationItem();
		
		String  content =  _preferences.getString("notification_info_alberbody_" + id, "");
		long  notifyId =  _preferences.getLong("notification_info_id_" + id, -1);
		long triggerTime = _preferences.getLong("trigger_time_" + id, 0);
		boolean isRepeat = _preferences.getBoolean("notification_info_notifyeveryday_" + id, false);
		
		item.setContent(content);
		item.setId(notifyId);
		item.setDelayTime(triggerTime);
		item.setRepeat(isRepeat);
		
		return item;
	}
	
	/**
	 * 解析以 & 分隔的 JSON 串，得到 id 到子 id 集合的映射
	 */
	public Map<Long, HashSet<Long>> parseIdMap(String source)
	{
		Map<Long, HashSet<Long>> ret = new HashMap<Long, HashSet<Long>>();
		int currentIndex  = 0;
		while (true)
		{
			// Only segments ended by '&' are parsed, so an empty source yields an empty map and
			// any text after the last '&' is ignored; a null source throws NullPointerException.
			int endIndex = source.indexOf("&", currentIndex);
			if (endIndex < 0)
			{
				break;
			}
			String jsonObjStr = source.substring(currentIndex, endIndex);
			currentIndex = endIndex + 1;
			
			// A malformed segment is printed and skipped, though keys parsed from it before the
			// failure stay in the result.
			try
			{
				JSONObject jsonObj = new JSONObject(jsonObjStr);
				Iterator<String> iterator = jsonObj.keys();
				while (iterator.hasNext())
				{
					String key = iterator.next();
					String setObjStr = jsonObj.getString(key);
					if (setObjStr != null)
					{
						HashSet<Long> hashSetObj = new HashSet<Long>();
						JSONArray setObj = new JSONArray(setObjStr);
						for (int i = 0; i < setObj.length(); ++i)
						{
							hashSetObj.add(setObj.getLong(i));
						}
						ret.put(Long.parseLong(key), hashSetObj);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Drops the stored groups for this id and for the shared key 0, then rewrites the list;
	 * unsaved in-memory groups are lost because the map is replaced before saving.
	 */
	public void removeNotification(long id)
	{
		String strList = _preferences.getString("notification_info_list", "");
		Map<Long, HashSet<Long>> oldIds = parseIdMap(strList);
		Iterator<Map.Entry<Long, HashSet<Long>>> it = oldIds.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry<Long, HashSet<Long>> entry = it.next();
			if (entry.getKey().equals(id) || entry.getKey().equals(0L))
			{
				it.remove();
			}
		}
		_scheduledIds = oldIds;
		saveList(false);
	}
	
	public void addNotifyId(long parent, long id)
	{
		HashSet<Long> child = _scheduledIds.get(parent);
		if (child == null)
		{
			child = new HashSet<Long>();
			_scheduledIds.put(parent, child);
		}
		child.add(id);
	}
	
	/**
	 * Values are only staged on the shared editor and reach storage when a later saveList or
	 * setToNotify commits it.
	 */
	public void saveInfo(long id, String content, long triggerTime, boolean isRepeat)
	{
		_editor.putLong("notification_info_id_" + id, id);
		_editor.putString("notification_info_alberbody_" + id, content);
		_editor.putLong("trigger_time_" + id, triggerTime);
		_editor.putBoolean("notification_info_notifyeveryday_" + id, isRepeat);
	}
	
	public void saveList(boolean mergeOld)
	{
		StringBuilder buffer = new StringBuilder();
		// Stored parents are kept only when absent from memory, and child sets are not combined:
		// stored {1:[10], 2:[20]} with in-memory {2:[21]} writes {1:[10], 2:[21]}.
		if (mergeOld)
		{
			String oldListStr = _preferences.getString("notification_info_list", "");
			Map<Long, HashSet<Long>> oldSchedulerIds = parseIdMap(oldListStr);
			for (Long id : oldSchedulerIds.keySet())
			{
				if (!_scheduledIds.containsKey(id))
				{
					_scheduledIds.put(id, oldSchedulerIds.get(id));
				}
			}
		}
		for (Long id : _scheduledIds.keySet())
		{
			HashSet<Long> ids = _scheduledIds.get(id);
			JSONObject json = new JSONObject();
			try
			{
				json.put(Long.toString(id), ids);
				buffer.append(json.toString() + "&");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		LogUtil.showLog("保存推送数据 " + buffer.toString());
		_editor.putString("notification_info_list", buffer.toString()).commit();
		_scheduledIds.clear();
	}
	
	/**
	 * Activating writes the groups queued by addNotifyId, kept beside the stored ones, so that
	 * AlarmService finds their items.
	 */
	public void setActivating(boolean activating)
	{
		if (activating)
		{
			saveList(true);
		}
	}
	
	public boolean isToNotify()
	{
		return _preferences.getBoolean("to_notify", false);
	}
	
	/**
	 * Key 0 is a shared group included for every id, so stored {5:[1,2], 0:[9]} gives {1,2,9} for
	 * id 5.
	 */
	public HashSet<Long> getNotifyIds(long id)
	{
		String strList = _preferences.getString("notification_info_list", "");
		Map<Long, HashSet<Long>> ids = parseIdMap(strList);
		LogUtil.showLog(ids.toString());
		HashSet<Long> ret = new HashSet<Long>();
		for (Long key : ids.keySet())
		{
			if (key == id || key == 0)
			{
				HashSet<Long> tmpSet = ids.get(key);
				for (Long tmpId : tmpSet)
				{
					ret.add(tmpId);
				}
			}
		}
		
		return ret;
	}

	public void setToNotify(boolean toNotify)
	{
		_editor.putBoolean("to_notify", toNotify).commit();
	}
	
	public ArrayList<NotificationItem> getNotifyInfos(long id)
	{
		ArrayList<NotificationItem> ret = new ArrayList<NotificationItem>();
		HashSet<Long> ids = getNotifyIds(id);
		for(Long tmpId : ids)
		{
			NotificationItem item = readInfo(tmpId);
			ret.add(item);
		}
		
		return ret;
	}
}
