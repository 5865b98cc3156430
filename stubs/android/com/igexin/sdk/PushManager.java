// Stand-in for the Getui push SDK's entry point (com.igexin.sdk.PushManager). No push service is
// reachable here: initialize connects nowhere, the alias calls only record the alias, and no
// message arrives.
// Notification checks and settings are the system's own.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private volatile String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** There is no push server to connect to. */
    public void initialize(Context context) {
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public boolean unBindAlias(Context context, String alias) {
        if (alias != null && alias.equals(this.alias)) this.alias = null;
        return true;
    }

    /** Throws when the manifest declares no PushService or no GTIntentService subclass. */
    public void checkManifest(Context context) throws Exception {
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        boolean push = false, intent = false;
        if (info.services != null) {
            for (ServiceInfo s : info.services) {
                try {
                    Class<?> c = Class.forName(s.name);
                    push |= PushService.class.isAssignableFrom(c);
                    intent |= GTIntentService.class.isAssignableFrom(c);
                } catch (ClassNotFoundException ignored) {
                }
            }
        }
        if (!push) throw new IllegalStateException("no PushService subclass declared in the manifest");
        if (!intent) throw new IllegalStateException("no GTIntentService subclass declared in the manifest");
    }

    public boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system's notification settings for this app. */
    public void openNotification(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
