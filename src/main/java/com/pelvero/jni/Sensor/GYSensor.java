/*
 * Bridges device sensors to the game. registerSensor looks up the default sensor for a
 * Sensor.TYPE_ value, records it in sensorMap and subscribes the one shared listener at game rate.
 * Each reading is turned into a JSON string and sent through CallbackDispatcher as a sensor
 * action. init must run first, because registerSensor and unregisterSensor use sensorManager and
 * sensorMap, which it creates. All registrations use the getInstance object, so unregistering
 * passes that same listener.
 */
package com.pelvero.jni.Sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pelvero.LogUtil;
import com.pelvero.usersystem.ActionType;
import com.pelvero.utils.CallbackDispatcher;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GYSensor implements SensorEventListener
{
	static GYSensor instance;
	static Activity activity;
	static SensorManager sensorManager;
	/**
	 * Keys are sensor type ints boxed to Integer; holding a key means the listener is registered
	 * for that type, so a second register call only logs.
	 */
	static Map<Integer, Sensor> sensorMap;
	
	public static GYSensor getInstance()
	{
		if(instance==null)
			instance=new GYSensor();
		return instance;
	}
	
	/**
	 * 注册传感器
	 * @param sensorIndex	对应Sensor.TYPE_XXX的值
	 */
	public static void registerSensor(int sensorIndex)
	{
		if(sensorMap.containsKey(sensorIndex))
		{
			LogUtil.showLog("已经注册过传感器了，类型为: "+sensorIndex);
		}
		else
		{
			Sensor dft=sensorManager.getDefaultSensor(sensorIndex);
			if(dft==null)
			{
				LogUtil.showLog("获取传感器失败，类型为: "+sensorIndex);
			}
			else
			{
				sensorMap.put(sensorIndex, dft);
				sensorManager.registerListener(getInstance(), dft, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}
	
	/**
	 * 取消注册传感器
	 * @param sensorIndex
	 */
	public static void unregisterSensor(int sensorIndex)
	{
		Sensor dft=sensorMap.get(sensorIndex);
		if(dft==null)
		{
			LogUtil.showLog("取消感器失败，类型为: "+sensorIndex);
		}
		else
		{
			sensorMap.remove(sensorIndex);
			sensorManager.unregisterListener(getInstance(), dft);
		}
	}
	
	/**
	 * 初始化，必须使用
	 * @param activity
	 */
	public void init(Activity activity)
	{
		GYSensor.activity=activity;
		
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		sensorMap=new HashMap<Integer, Sensor>();
	}

	@Override
	public void onAccuracyChanged(Sensor s, int accuracy)
	{
		
	}

	@Override
	public void onSensorChanged(SensorEvent se)
	{
		if(se.sensor!=null)
		{
			JSONObject json=new JSONObject();
			
			int index=se.sensor.getType();
			try
			{
				json.put("type", index);
				for(int i=0;i<se.values.length;i++)
				{
					// Readings become value1, value2, and so on, as strings with three decimals
					// and a decimal point whatever the device's language;
					// for example, values {0.1234f, 9.8f} give value1 "0.123" and value2 "9.800",
					// next to type from getType().
					json.put("value"+(i+1), String.format(Locale.US, "%.3f", se.values[i]));
				}
				CallbackDispatcher.getInstance().sendCallback(ActionType.kActionSensor, json.toString());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public native void sensorNotify(String informations);

}
