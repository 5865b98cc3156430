// Stand-in for the Chinaums unified-pay plugin (com.chinaums.pppay.unify.UnifyPayPlugin). No
// payment app or payment service is reachable here, so a request is never paid: it is checked,
// logged as cancelled, and the order stays unpaid (the app learns that from its own order-status
// query).
package com.chinaums.pppay.unify;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class UnifyPayPlugin {

    private static final String TAG = "UnifyPayPlugin";

    private UnifyPayPlugin() {
    }

    public static UnifyPayPlugin getInstance(Context context) {
        return new UnifyPayPlugin();
    }

    public void sendPayRequest(UnifyPayRequest request) {
        if (request == null || TextUtils.isEmpty(request.getPayChannel()) || TextUtils.isEmpty(request.getPayData())) {
            Log.w(TAG, "pay request without channel or data: not sent");
            return;
        }
        Log.w(TAG, "no payment app for channel " + request.getPayChannel() + ": payment cancelled, the order stays unpaid");
    }
}
