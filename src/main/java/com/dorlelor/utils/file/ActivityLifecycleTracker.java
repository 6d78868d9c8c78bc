/*
 * Registers itself for application-wide activity lifecycle callbacks and forwards each one to a
 * single optional listener. It also tracks whether any activity has resumed since the count of
 * created but not yet destroyed activities last fell to zero. init must run before getInstance,
 * which otherwise returns null.
 */
package com.dorlelor.utils.file;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 用法：App项目需要初始化一下
 * ActivityLifecycleTracker.init(application);
 * ActivityLifecycleTracker.getInstance().setListener(listener);
 */

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private Application application;
    private boolean resumed;
    private ActivityLifecycleListener listener;

    private static ActivityLifecycleTracker instance;

    /**
     * Each call builds and registers a new tracker and replaces the stored instance.
     */
    public static void init(Application application) {
        instance = new ActivityLifecycleTracker(application);
    }

    public static ActivityLifecycleTracker getInstance() {
        // Returns null until init has run.
        return instance;
    }

    private ActivityLifecycleTracker(Application application) {
        this.application = application;
        // Registration happens here, so only lifecycle events after init are counted or forwarded.
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Becomes true on the first resume and is reset only when createdCount returns to zero in
     * onActivityDestroyed.
     */
    public boolean isResumed() {
        return resumed;
    }

    /**
     * Incremented on every create and decremented on every destroy.
     */
    private int createdCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;
        if (listener != null)
            listener.onActivityCreated2(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (listener != null)
            listener.onActivityStarted2(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set by any resume and not cleared by pause or stop, so it means an activity has resumed,
        // not that one is in the foreground now.
        resumed = true;
        if (listener != null)
            listener.onActivityResumed2(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pause, stop and save-state change no tracked state; they are only forwarded.
        if (listener != null)
            listener.onActivityPaused2(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (listener != null)
            listener.onActivityStopped2(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (listener != null)
            listener.onActivitySaveInstanceState2(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pairs with the increment in onActivityCreated; resumed is cleared only when the count
        // reaches zero.
        createdCount--;
        // Example: two activities created gives a count of 2; destroying one leaves 1 and resumed
        // stays true, and destroying the second reaches 0 and clears it.
        if (createdCount == 0)
            resumed = false;
        if (listener != null)
            listener.onActivityDestroyed2(activity);
    }
    /**
     * Only one listener is held; a new call replaces the old one, and null stops forwarding.
     */
    public void setListener(ActivityLifecycleListener listener) {
        this.listener = listener;
    }

    /**
     * Each method gets the same arguments as the matching framework callback, called after the
     * tracker has updated its own state.
     */
    public interface ActivityLifecycleListener {
        void onActivityCreated2(Activity activity, Bundle savedInstanceState);

        void onActivityStarted2(Activity activity);

        void onActivityResumed2(Activity activity);

        void onActivityPaused2(Activity activity);

        void onActivityStopped2(Activity activity);

        void onActivitySaveInstanceState2(Activity activity, Bundle outState);

        void onActivityDestroyed2(Activity activity);
    }
}
