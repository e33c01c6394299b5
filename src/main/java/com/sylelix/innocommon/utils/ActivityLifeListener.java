/*
 * Turns activity lifecycle callbacks into app-level actions sent through InnoMainImpl. It forwards
 * the created, started, resumed, paused, save-state and stopped callbacks to an optional
 * ActivityLifeCallbackListener. On stop it reports a page pause, remembers the activity and
 * schedules an app_stop check two seconds later. On start it waits one second, clears the hidden
 * flag, reports a page resume and sends app_resume if the same class was the last one stopped. The
 * static isAppHide flag links these two delays, and destroy counts down activities to send
 * app_exit.
 */
package com.sylelix.innocommon.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.pb.ActivityLifeCallbackListener;

public class ActivityLifeListener implements Application.ActivityLifecycleCallbacks {

    /**
     * These fields are static, so they are shared by every instance. isAppHide is written by
     * onActivityStopped and by the start task, and read by the delayed check in checkAppHide.
     */
    private static boolean isAppStart,isAppHide;
	private static int activity_num = 0;
	private Activity lastStoppedActivity;
	private ActivityLifeCallbackListener activityLifeCallbackListener;
	
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		try {
			// activity_num counts creations minus destructions. When it falls below 1 in
			// onActivityDestroyed, outside a configuration change, app_exit is sent and
			// InnoMainImpl.isStart is cleared.
			activity_num++;
			setTouchListener(activity);
			if(activityLifeCallbackListener != null)
				activityLifeCallbackListener.onActivityCreated(activity, savedInstanceState);
		}catch (Exception e){
			Tools.e(e);
		}
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
		try {
			activity_num -= 1;
			// A configuration change destroys the activity before its new instance is created.
			if (!activity.isChangingConfigurations()) checkAppExit();
			NetworkConnectChangedReceiver.unregist();
		} catch (Exception e) {
			Tools.e(e);
		}
    }

    @Override
    public void onActivityPaused(Activity activity) {
		try {
			if(activityLifeCallbackListener != null)
				activityLifeCallbackListener.onActivityPaused(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onActivityResumed(Activity activity) {
		try {
			if(activityLifeCallbackListener != null)
				activityLifeCallbackListener.onActivityResumed(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		try {
			if(activityLifeCallbackListener != null)
				activityLifeCallbackListener.onActivitySaveInstanceState(activity, outState);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onActivityStarted(final Activity activity) {
		try {
            // new Handler() binds to the calling thread's looper. Lifecycle callbacks arrive on
            // the main thread, so the task also runs there, one second later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
            	public void run() {
					isAppHide = false;
					// The name comes from Constant.ALL_VIEW. It is null for an activity never
					// passed to trackPage, and TextUtils.isEmpty treats null as empty, so no
					// resume is reported for it.
					String name = getViewName(activity);
					if(!TextUtils.isEmpty(name)) InnoMainImpl.setResume(name);
					setTouchListener(activity);
					checkAppResume(activity);
            	}
            }, 1000);
			if(activityLifeCallbackListener != null)
				activityLifeCallbackListener.onActivityStarted(activity);
		}catch (Exception e){
			Tools.e(e);
		}
    }
    
    public void setActivityLifeCallbackListener(ActivityLifeCallbackListener activityLifeCallbackListener){
		try {
			this.activityLifeCallbackListener = activityLifeCallbackListener;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onActivityStopped(Activity activity) {
    	// This holds the last stopped activity. checkAppResume sends app_resume only when the same
    	// class starts again, so moving to a different activity is not a resume.
    	lastStoppedActivity = activity;
		// The flag is set before the try block, so it stays set even if the pause report below
		// throws.
		isAppHide = true;
		try {
			String name = getViewName(activity);
			if(!TextUtils.isEmpty(name))	 InnoMainImpl.setPause(name);
			checkAppHide();
			if(activityLifeCallbackListener != null)
				activityLifeCallbackListener.onActivityStopped(activity);
		} catch (Exception e) {
			Tools.e(e);
		}
    }
    
    public void setTouchListener(Activity activity){
    }
    
    public String getViewName(Activity activity){
    	String view = "";
    	try {
    		String key = activity.getClass().getSimpleName();
    		// Map.get returns null for an unknown key. That null, not an empty string, is what
    		// this method returns for untracked activities.
    		view = Constant.ALL_VIEW.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return view;
    }
    
    /**
	 * 判断App是否恢复了，不包含切换Activity
	 */
	public  void checkAppResume(Activity activity) {
		try {
			// The check compares simple class names only. A new instance of the stopped class,
			// such as a recreated one, counts as a resume.
			if(lastStoppedActivity != null && activity.getClass().getSimpleName().equals(lastStoppedActivity.getClass().getSimpleName()))
				InnoMainImpl.setAction("app_resume", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断App是否暂停了，不包含切换Activity
	 */
	public  void checkAppHide() {
		try {
			// Example: a stop at t=0 checks the flag at t=2000. A start at t=500 clears it at
			// t=1500, so no app_stop is sent. A start at t=1500 clears it only at t=2500, after
			// app_stop was already sent.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (isAppHide) {
						InnoMainImpl.setAction("app_stop", null);
					}
				}
			}, 2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * App退出时调用
	 */
	private void checkAppExit(){
		try {
			if (activity_num < 1) {
				InnoMainImpl.setAction("app_exit", null);
				InnoMainImpl.isStart = false;
			}
		}catch (Exception e){
			Tools.e(e);
		}

	}
}
