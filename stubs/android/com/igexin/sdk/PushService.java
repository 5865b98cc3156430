// Stand-in for the Getui push SDK's connection service (com.igexin.sdk.PushService). With no push
// server to hold a connection to, it only keeps running while started.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
