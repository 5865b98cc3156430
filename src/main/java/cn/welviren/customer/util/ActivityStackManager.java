/*
 * Registered as the application's lifecycle callbacks, this keeps one list of weak references in
 * creation order. onActivityCreated appends, onActivityDestroyed removes, and getTopActivity scans
 * from the end. Those three methods are synchronized on the single instance, and the private
 * remove is only called from inside them, so the list is never touched without the lock.
 */
package cn.welviren.customer.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The activities that have reported their creation, newest last; getTopActivity gives the newest
 * one that is still alive. Activities are held weakly, so a destroyed one is dropped.
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final ArrayList<WeakReference<Activity>> stack = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized Activity getTopActivity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            // A finishing activity that is not yet destroyed is also dropped here. For example,
            // with [A, B] and B finishing, B is removed and A is returned.
            if (activity != null && !activity.isFinishing()) return activity;
            stack.remove(i);
        }
        return null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Drops any earlier entry for the same instance, plus cleared references, so each activity
        // appears once, at the end.
        remove(activity);
        stack.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        remove(activity);
    }

    private void remove(Activity activity) {
        // Walks backwards so that removing an entry does not shift indices not yet visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity item = stack.get(i).get();
            if (item == null || item == activity) stack.remove(i);
        }
    }
}
