/*
 * Keeps the application context in a static field for code that has no Context of its own, such as
 * RetrofitFactory reading the base URL. It also counts started activities through lifecycle
 * callbacks, so that isBackground can tell whether any screen of the app is in the started state.
 */
package com.lanlavex.location.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    public static Context mContext;

    // Activities of this app between onStart and onStop.
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // Only start and stop change the count; the other callbacks are empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Example: A starts (1), B starts (2), A stops (1), so foreground; then B stops (0), so
     * background.
     */
    public boolean isBackground() {
        return startedActivities <= 0;
    }
}
