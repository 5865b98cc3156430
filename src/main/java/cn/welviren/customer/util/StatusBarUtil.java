package cn.welviren.customer.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * Static status bar helpers for Java code and older screens, on top of CSStatusBarUtil.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        return CSStatusBarUtil.INSTANCE.statusBarHeight(context);
    }

    /**
     * Colours the status bar of the activity (or of the fragment's host when activity is null)
     * and sets dark or light status bar text.
     */
    public static void setColorAndDarkFontInFragment(Activity activity, Fragment fragment, int color, boolean darkFont) {
        Activity target = activity != null ? activity : (fragment != null ? fragment.getActivity() : null);
        CSStatusBarUtil.INSTANCE.statusBarColor(target, color, 255, darkFont);
    }

    /**
     * Lays the content out behind a transparent status bar, with dark or light status bar text.
     */
    public static void setStatusBarDarkFontAndTransparent(Activity activity, boolean darkFont) {
        if (activity == null) return;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
