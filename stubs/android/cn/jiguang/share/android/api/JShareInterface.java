// Stand-in for JShare's entry point (cn.jiguang.share.android.api.JShareInterface). No share
// platform is reachable here: every share is reported to its listener, on the main thread, as an
// error (ERROR_PARAMS for content its type cannot carry, else ERROR_UNAVAILABLE); nothing is sent.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class JShareInterface {

    public static final int ERROR_PARAMS = 40001;
    public static final int ERROR_UNAVAILABLE = 40002;

    private static final String TAG = "JShareInterface";
    private static volatile boolean debug;

    private JShareInterface() {
    }

    /**
     * Does nothing here; JShare's init starts the SDK for the app.
     */
    public static void init(Context context) {
    }

    /**
     * Here debug only decides whether share logs its error under this class's tag; the library's
     * debug mode switches its own SDK logging.
     */
    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void share(String platformName, ShareParams params, final PlatActionListener listener) {
        final Platform platform = new Platform(platformName);
        String problem = problem(params);
        final int code = problem != null ? ERROR_PARAMS : ERROR_UNAVAILABLE;
        final Throwable error = new IllegalStateException(
                problem != null ? problem : "no share platform available for " + platformName);
        if (debug) Log.d(TAG, "share " + platformName + ": " + error.getMessage());
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(platform, Platform.ACTION_SHARE, code, error));
    }

    private static String problem(ShareParams p) {
        if (p == null) return "no share params";
        switch (p.getShareType()) {
            case Platform.SHARE_TEXT:
                return TextUtils.isEmpty(p.getText()) ? "text share without text" : null;
            case Platform.SHARE_IMAGE:
                return TextUtils.isEmpty(p.getImagePath()) && p.getImageData() == null ? "image share without image" : null;
            case Platform.SHARE_WEBPAGE:
                return TextUtils.isEmpty(p.getUrl()) ? "web share without url" : null;
            default:
                return "unknown share type " + p.getShareType();
        }
    }
}
