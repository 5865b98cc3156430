/*
 * Process-wide connectivity monitor kept in static state. registerNetstateListener registers one
 * shared receiver instance for connectivity-change broadcasts. Each broadcast recomputes whether
 * an active network is connected or connecting, stores the network type name in Constants, then
 * calls every registered INetStateChangeListener in insertion order. currentNetState returns the
 * last computed flag.
 */
package cn.welviren.customer.util.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.welviren.customer.base.Constants;
import cn.welviren.customer.util.CSSysUtil;
import cn.welviren.customer.util.callback.INetStateChangeListener;

import java.util.ArrayList;
import java.util.List;

public class NetStateBroadcast extends BroadcastReceiver {

    /**
     * Starts true, so currentNetState reports connected until the first broadcast. If no
     * ConnectivityManager is available, it keeps its last value.
     */
    private static boolean netconn = true;
    private static BroadcastReceiver broadcastReceiver;
    private static List<INetStateChangeListener> listenerList;


    /**
     * Lazily creates the single receiver, so repeated registerNetstateListener calls register the
     * same instance.
     */
    private static BroadcastReceiver getReceive() {
        if (null == broadcastReceiver) {
            synchronized (NetStateBroadcast.class) {
                if (null == broadcastReceiver) {
                    broadcastReceiver = new NetStateBroadcast();
                }
            }
        }
        return broadcastReceiver;
    }


    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != cm) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // No active network gives false; a network that is still connecting counts as
                // connected.
                netconn = null != networkInfo && networkInfo.isConnectedOrConnecting();
            }

            Constants.INSTANCE.setNETWORK_TYPE_CURRENT(CSSysUtil.INSTANCE.networkConnectTypeName(context));
            notifyState(netconn);
        }
    }

    //通知
    private void notifyState(boolean iscon) {
        if (null != listenerList && !listenerList.isEmpty()) {
            for (INetStateChangeListener listener :
                    listenerList) {
                if (null != listener) {
                    // Listeners run synchronously on the thread delivering the broadcast, in the
                    // order they were added.
                    listener.onNetStateChanged(iscon);
                }
            }
        }
    }


    public static boolean currentNetState() {
        return netconn;
    }


    public static void registerNetstateListener(Context context) {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(getReceive(), intentFilter);
    }

    /**
     * Adding a listener twice means it is notified twice; null entries are skipped when notifying.
     * A screen removes itself with removeNetStateListener when it is destroyed.
     */
    public static void setNetStateListener(INetStateChangeListener listener) {
        if (null == listenerList) {
            listenerList = new ArrayList<>();
        }
        listenerList.add(listener);
    }

    public static void removeNetStateListener(INetStateChangeListener listener) {
        if (null != listenerList) {
            listenerList.remove(listener);
        }
    }


}
