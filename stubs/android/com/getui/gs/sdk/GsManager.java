// Stand-in for the Getui GS analytics SDK (com.getui.gs.sdk.GsManager). There is no analytics
// server here: events, durations and the profile are written to the log (at debug level when
// GsConfig.setDebugEnable(true), else verbose) and go nowhere else.
package com.getui.gs.sdk;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.getui.gs.ias.core.GsConfig;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GsManager {

    private static final String TAG = "GsManager";
    private static final GsManager INSTANCE = new GsManager();

    private final Map<String, Long> begun = new ConcurrentHashMap<>();

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        log("init " + context.getPackageName());
    }

    public void setProfile(JSONObject profile) {
        log("profile " + profile);
    }

    public void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    public void onEvent(String eventId, JSONObject ext) {
        log("event " + eventId + (ext == null ? "" : " " + ext));
    }

    public void onBeginEvent(String eventId) {
        onBeginEvent(eventId, null);
    }

    public void onBeginEvent(String eventId, JSONObject ext) {
        begun.put(eventId, SystemClock.elapsedRealtime());
    }

    public void onEndEvent(String eventId) {
        onEndEvent(eventId, null);
    }

    /** Ends a duration event begun with onBeginEvent; an end without a begin is dropped. */
    public void onEndEvent(String eventId, JSONObject ext) {
        Long start = begun.remove(eventId);
        if (start == null) return;
        log("event " + eventId + " " + (SystemClock.elapsedRealtime() - start) + " ms" + (ext == null ? "" : " " + ext));
    }

    private void log(String msg) {
        Log.println(GsConfig.isDebugEnable() ? Log.DEBUG : Log.VERBOSE, TAG, msg);
    }
}
