/*
 * Static entry points that forward to InnoMainImpl. startInno initialises it, starts it with the
 * channel id, key and option, and records an app_start action. The account calls set the user id
 * and then record a login, logout or sign_up action. trackPage maps an activity's simple class
 * name to a view key in Constant.ALL_VIEW, which ActivityLifeListener reads to report page resume
 * and pause.
 */
package com.sylelix.innocommon.pb;

import android.app.Activity;
import android.content.Context;

import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.AppInfomation;

import java.util.HashMap;
import java.util.Map;

public class InnoCommon {

	/**
	 * 开启innosdk
	 * @param context
	 * @param cid
	 * @param app_key
	 * @param option
	 */
	public static void startInno(Context context, String cid, String app_key, Option option) {
		InnoMainImpl.init(context);
		InnoMainImpl.startInno(context, cid, option,app_key);
		InnoMainImpl.setAction("app_start", null);
		// The debug flag is copied only after app_start has been recorded. A null option leaves
		// Constant.showDebug as it was.
		if(option !=null)
			Constant.showDebug = option.isShowDebug();
	}
	
	public static void setActivityLifeCallbackListener(ActivityLifeCallbackListener activityLifeCallbackListener){
		try {
			InnoMainImpl.setActivityLifeCallbackListener(activityLifeCallbackListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得option
	 */
	public static Option getOption() {
		return InnoMainImpl.getOption();
	}
	
	/**
	 * 追踪页面
	 * @param activity
	 * @param view_key
	 */
	public static void trackPage(Activity activity, String view_key) {
		// The key is the simple class name. Two activities with the same simple name in different
		// packages share one entry, and a later call for the same class replaces the earlier view
		// key.
		String class_key = activity.getClass().getSimpleName();
	    Constant.ALL_VIEW.put(class_key, view_key);
	}
	
	/**
	 * 设置登录接口
	 * @param  userId            用户ID
	 */
	public static void login(String userId) {
		InnoMainImpl.setUserID(userId);
		HashMap<String, String> map = new HashMap<>();
		map.put("@_uid", AppInfomation.deviceInfo._member_id);
		InnoMainImpl.setAction("login", null);
	}

	/**
	 * 设置退出接口
	 */
	public static void logout() {
		// Logout stores an empty string as the user id before recording the action, so the id is
		// cleared first.
		InnoMainImpl.setUserID("");
		InnoMainImpl.setAction("logout", null);
	}
	
	/**
	 * 设置注册接口
	 * @param  userId            用户ID
	 */
	public static void register(String userId) {
		InnoMainImpl.setUserID(userId);
		HashMap<String, String> map = new HashMap<>();
		map.put("@_uid", AppInfomation.deviceInfo._member_id);
		InnoMainImpl.setAction("sign_up", null);
	}

	/**
	 * 设置用户ID
	 * @param  userId            用户ID
	 */
	public static void setUserId(String userId) {
		InnoMainImpl.setUserID(userId);
	}

	/**
	 * 自定义事件
	 * @param  category         自定义事件类型
	 * @param  data             自定义HashMap
	 */
	public static void customEvent(String category, Map<String, String> data) {
		InnoMainImpl.setcustom(category, data);
	}
}
