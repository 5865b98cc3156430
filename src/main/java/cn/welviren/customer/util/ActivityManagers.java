/*
 * Keeps a static, insertion-ordered list of weak Activity references, and getTop returns the one
 * added last.
 */
package cn.welviren.customer.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityManagers
{
    private static ArrayList<WeakReference<Activity>> actList = new ArrayList<>();

    private ActivityManagers()
    {
    }

    public static void addActivity(WeakReference<Activity> activityWeak)
    {
        // WeakReference does not override equals, so duplicate checks and removal match the same
        // reference object, not the same Activity.
        if (null != actList && !actList.contains(activityWeak))
            actList.add(activityWeak);
    }

    public static boolean removeActivity(WeakReference<Activity> activityWeak)
    {
        if (actList != null && actList.contains(activityWeak))
            return actList.remove(activityWeak);
        return false;
    }

    public static WeakReference<Activity> getTop()
    {
        // The returned reference may already be cleared.
        return (actList != null && actList.size() > 0) ? actList.get(actList.size() - 1) : null;
    }

}
