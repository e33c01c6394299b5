/*
 * Builds report bodies and posts them through HttpConnection to ServiceAddress.reportUrl. Each
 * event map is wrapped with the common device fields as JSON of the form {"common":...,
 * "events":[map]}. The static cache, keyed by the MD5 of that JSON, holds first-attempt events
 * until the success callback removes them. On error, the DelayHttpBean gives a cache key and a
 * delay, and the cached event is sent again with that delay as freshly built JSON.
 */
package com.sylelix.innocommon.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.sylelix.innocommon.bean.DelayHttpBean;
import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.http.HttpConnection;
import com.sylelix.innocommon.http.callback.IHttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventUtil {

	private static HashMap<String, Map> cache = new HashMap<>();

	public static void setAction(final Context context, final Map<String, String> map) {
		// Events from any process whose name differs from the package name are dropped. If
		// getCurProcessName returns null, the equals test fails and the event is dropped too.
		if (!context.getApplicationInfo().packageName.equals(getCurProcessName(context.getApplicationContext())))
			return;
		setAction(context, map, 0);
	}
	
	public static void setAction(final Context context, final Map<String, String> map, int delay) {
		Map common = getCommon(context);//获得公共字段
		final HashMap<String, Object> data = new HashMap<>();//数据合成
		data.put("common", common);
		ArrayList<Map<String, String>> list = new ArrayList<>();
		list.add(map);
		data.put("events", list);
		final String json = JsonUtil.obj2json(data);
		
		// Only the first attempt (delay 0) is cached; retries rely on the key carried in the error
		// bean. Identical JSON bodies share one key, so the later map replaces the earlier one.
		if(delay == 0 && cache != null)cache.put(SignUtil.getMD5(json), map);

		try {
		    // Custom-type events are always logged, and shown as a toast only when
		    // Constant.showDebug is on.
		    if("custom".equals(map.get("@_type"))){
                if(Constant.showDebug) Toast.makeText(context, JsonUtil.obj2json(map), Toast.LENGTH_LONG).show();
                Log.e("inno_report", JsonUtil.obj2json(map));
            }
        }catch (Exception e){
		    e.printStackTrace();
        }
		HttpConnection.getInstanse().connection(ServiceAddress.reportUrl, json, delay, new IHttpCallback() {

			@Override
			public void success(Object result) {
				try {
					if(cache != null)cache.remove(SignUtil.getMD5(json));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(Object error) {
			}

			@Override
			public void error(Object error) {
				try {
					DelayHttpBean bean = (DelayHttpBean) error;
					String key = bean.key;
					int delay = bean.delay;
					Map  map = cache.get(key);
					if(map != null && map.size() > 0)
						setAction(context, map, delay);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}});
	}

	/**
	 * If any lookup throws, filling stops and the fields gathered so far are returned.
	 * Build.VERSION.SDK is the device's OS API level, not a library version.
	 */
	public static Map getCommon(Context context) {
		Map<String, String> map = new HashMap<>();
		try {
			map.put("@_app_version", AppInfomation.getAppVersionName(context));
			map.put("@_sdk_version", Build.VERSION.SDK);
			map.put("@_imei", AppInfomation.getImei(context));
			map.put("@_android_id", AppInfomation.getAndroidId(context));
			map.put("@_user_id", AppInfomation.deviceInfo._member_id);
			map.put("@_channel", AppInfomation.deviceInfo._ch);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	public static String getCurProcessName(Context context){
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns null when no running process entry has this pid.
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()){
			if (appProcess.pid == pid){
				return appProcess.processName;
			}
		}
		return null;
	}

}
