/*
 * Has the activity lifecycle callbacks except onActivityDestroyed, so an implementer never hears
 * of an activity's destruction through this interface.
 */
package com.sylelix.innocommon.pb;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity callbacks that ActivityLifeListener hands on to the app.
 */
public interface ActivityLifeCallbackListener {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);
}
