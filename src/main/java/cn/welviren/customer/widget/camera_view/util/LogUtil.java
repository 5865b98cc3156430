package cn.welviren.customer.widget.camera_view.util;

import android.util.Log;

import cn.welviren.customer.BuildConfig;
import cn.welviren.customer.util.CSLogger;

/**
 * Static log helper for Java and Kotlin callers; prints only in debug builds, like CSLogger.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        CSLogger.INSTANCE.e(String.valueOf(msg), tag);
    }
}
