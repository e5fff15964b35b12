/*
 * Tracks live activities in a list ordered by when each was last created or resumed, fed by
 * lifecycle callbacks once this is registered with the Application; the last entry is the current
 * page. The methods that touch the list are synchronized, so a reader on another thread sees a
 * consistent list.
 */
package cn.braletor.ott.lib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理：由 BaseApplication 注册的生命周期回调维护，最后一个为当前（最上层）页面
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static final AppManager instance = new AppManager();
    private final List<Activity> stack = new ArrayList<Activity>();

    public static AppManager getAppManager() {
        return instance;
    }

    /** 当前最上层的 Activity，没有时为 null */
    public synchronized Activity currentActivity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Compares by reference; returns false for null or when no activity is tracked.
     */
    public boolean isTopActivy(Activity activity) {
        return activity != null && activity == currentActivity();
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing first keeps each activity in the list at most once, moving it to the end
        // instead of duplicating it.
        stack.remove(activity);
        stack.add(activity);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // A resumed activity moves to the end, e.g. [A, B] becomes [B, A] when A resumes while B
        // is still alive.
        stack.remove(activity);
        stack.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Only destruction removes an activity; stopped activities stay in the list.
        stack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
