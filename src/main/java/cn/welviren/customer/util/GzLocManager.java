/*
 * Wraps one AMap location client set to high-accuracy mode with a one-second update interval.
 * instance() creates a shared manager lazily, using double-checked locking on the volatile field.
 * getInstance() builds a new manager on every call and overwrites that field. Callers attach a
 * listener, then start and stop updates. attach$Loc does attaching and starting in one step and
 * returns the client itself.
 */
package cn.welviren.customer.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/***
 *  高德定位
 */
public class GzLocManager {

    private static final String TAG = "GzLocManager";

    private static volatile GzLocManager locManager;
    //高德定位客户端
    private AMapLocationClient mlocationClient;


    /**
     * Only the context from the first call builds the client; contexts passed later are ignored.
     */
    public static GzLocManager instance(Context context){
        if (null == locManager){
            synchronized (GzLocManager.class){
                if (null == locManager){
                    locManager = new GzLocManager(context);
                }
            }
        }

        return locManager;
    }

    public static GzLocManager getInstance(Context context) {
        // Each call makes a new client and replaces the stored manager, so later instance() calls
        // return this newest one.
        return locManager = new GzLocManager(context);
    }

    GzLocManager(Context context){
        mlocationClient = new AMapLocationClient(context);
        Log.e(TAG, "GzLocManager: 初始化\n" + mlocationClient.hashCode());
        // The interval is in milliseconds, so 1000L asks for a fix about every second.
        AMapLocationClientOption option = new AMapLocationClientOption();
        //定位类型：高精度定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //定位间隔：一秒
        option.setInterval(1000L);
        //设置定位参数
        mlocationClient.setLocationOption(option);
    }

    /**
     * 绑定定位
     */
    public GzLocManager attach(AMapLocationListener locationListener){
        mlocationClient.setLocationListener(locationListener);
        // Returns this manager, whose client now has the listener.
        return this;
    }

    /**
     * 开启定位
     */
    public void start()
    {
        if (null != mlocationClient){
            mlocationClient.startLocation();
        }
        Log.e(TAG, "start: 开始定位\n" + mlocationClient.isStarted());
    }

    /**
     * 关闭定位
     */
    public void stop()
    {
        if (null != mlocationClient){
            mlocationClient.stopLocation();
        }
        Log.e(TAG, "stop: 停止定位\n" );
    }


    /**
     * 连接并开始定位
     */
    public AMapLocationClient attach$Loc(Context context, AMapLocationListener locationListener) {
        // This matches attach followed by start, but it returns the client so the caller can
        // control it directly.
        mlocationClient.setLocationListener(locationListener);
        mlocationClient.startLocation();
        Log.e(TAG, "attach$Loc: 开始定位\n" );
        return mlocationClient;
    }

}
