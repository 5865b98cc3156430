/*
 * Requests the device location through the Huawei HMS fused location provider and reports it
 * through optional callbacks. A caller gets a helper from a `with` factory, chains `once` or
 * `continuous`, the timeout and the callback setters, then calls `start`. `start` first settles
 * location permission, prompting through RxPermissions on the fragment or activity when it is not
 * already held. It then checks GPS, removes any earlier update registration, and registers one
 * shared LocationCallback on the main looper. Every refusal, failure and delivered fix ends by
 * calling the completed callback, so in continuous mode completion fires once per update.
 */
package cn.welviren.customer.util.loc

import android.Manifest
import android.content.Context
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.welviren.customer.base.BaseActivity
import cn.welviren.customer.base.BaseFragment
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.PermissionUtil
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import com.huawei.hms.location.LocationServices
import com.tbruyelle.rxpermissions3.RxPermissions
import java.lang.ref.WeakReference

/**
 * When `targetFm` is given, it is the host for permission prompts; without it, `c` must be a
 * BaseActivity for a prompt to be possible.
 */
class CSLocationHelper(c: Context, targetFm: BaseFragment? = null) {

    internal val c: Context = c
    /**
     * This is false by default, so calling `start` without `once()` or `continuous()` asks for
     * repeating updates.
     */
    private var isLocOnce: Boolean = false                  //定位一次还是连续定位
    private var timeout = 30000L                            //超时时长
    private var fusedLocationCallback: LocationCallback? = null      //监听
    /**
     * The client is held weakly and cleared after updates are removed, so `get()` then returns
     * null and later calls through it are skipped.
     */
    private var mLocationClient: WeakReference<FusedLocationProviderClient>? = null
    private var targetFm: BaseFragment? = targetFm

    internal var callbackOnFailed: ICSLocFailedCallback? = null
    private var callbackOnSuccess: ICSLocCallback? = null
    internal var callbackOnCompleted: ICSLocCompleted? = null

    fun once(): CSLocationHelper {
        this.isLocOnce = true;
        return this
    }

    fun continuous(): CSLocationHelper {
        this.isLocOnce = false;
        return this
    }

    fun timeoutReq(time: Long): CSLocationHelper {
        this.timeout = time
        return this
    }

    fun doOnFailed(callback: ICSLocFailedCallback): CSLocationHelper {
        this.callbackOnFailed = callback
        return this
    }

    fun doOnSuccess(callback: ICSLocCallback): CSLocationHelper {
        this.callbackOnSuccess = callback
        return this
    }

    fun doOnCompleted(callback: ICSLocCompleted): CSLocationHelper {
        this.callbackOnCompleted = callback
        return this
    }

    /**
     * All work runs inside the permission result, which may arrive asynchronously after a user
     * prompt.
     */
    fun start() {
        checkPermission { granted ->
            if (!granted) {
                callbackOnFailed?.onLocFailed(Throwable("定位权限不足"), CODE_FAILED_PERMISSION_DENIED)
                callbackOnCompleted?.onLocCompleted()
                return@checkPermission
            }
            if (!CSSysUtil.checkGpsOpen(c)) {
                callbackOnFailed?.onLocFailed(Throwable("系统GPS未启动"), CODE_FAILED_SYS_GPS_CLOSED)
                callbackOnCompleted?.onLocCompleted()
                return@checkPermission
            }
            //结束监听
            if (mLocationClient != null && fusedLocationCallback != null) {
                mLocationClient?.get()?.removeLocationUpdates(fusedLocationCallback)
                mLocationClient?.clear()
            }

            //定位请求监听，用于接收定位结果。
            if (null == fusedLocationCallback) {
                checkLocationCallback()
            }
            //调用Fused定位能力提供类
            mLocationClient = WeakReference(LocationServices.getFusedLocationProviderClient(c))
            //定位请求类，可以设置位置类型、定位周期（单次、连续）、定位精度
            val mLocationRequest = LocationRequest()
            //设置定位优先级
            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            //设置定位次数
            if (isLocOnce) {
                mLocationRequest.numUpdates = 1
            } else {
                mLocationRequest.interval = 1000
            }
            // Success of the returned task only means the request was registered; fixes arrive
            // later in `onLocationResult` on the main thread.
            mLocationClient?.get()?.requestLocationUpdates(
                mLocationRequest,
                fusedLocationCallback!!,
                Looper.getMainLooper()
            )?.addOnSuccessListener {
                CSLogger.e(this, "接口请求成功")
            }?.addOnFailureListener { e ->
                CSLogger.e(this, "定位请求失败 error: $e")
                callbackOnFailed?.onLocFailed(e, CODE_FAILED)
                callbackOnCompleted?.onLocCompleted()
            }

        }
    }

    /**
     * Calls `onReq(true)` at once when permission is already held. Otherwise it prompts through
     * RxPermissions, preferring `targetFm` over the context. With neither available it reports
     * false without prompting, and a stream error also maps to false.
     */
    private fun checkPermission(onReq: (Boolean) -> Unit) {
        if (PermissionUtil.checkPermissions(c, arrayOf(PERMISSION_LOC))) {
            onReq.invoke(true)
            return
        }
        val rxPermission: RxPermissions? = when {
            targetFm != null -> {
                RxPermissions(targetFm as Fragment)
            }
            c is BaseActivity -> {
                RxPermissions(c as FragmentActivity)
            }
            else -> {
                null
            }
        }
        if (rxPermission == null) {
            onReq.invoke(false)
            return
        }
        (rxPermission.request(PERMISSION_LOC))
            .doOnNext { granted -> onReq.invoke(granted) }
            .doOnError { onReq.invoke(false) }
            .subscribe()

    }

    private fun checkGPSOpen(onReq: (Boolean) -> Unit) {
        checkPermission { granted ->
            if (!granted) {
                onReq.invoke(false)
                callbackOnFailed?.onLocFailed(Throwable("定位权限不足"), CODE_FAILED_PERMISSION_DENIED)
                callbackOnCompleted?.onLocCompleted()
                return@checkPermission
            }
            onReq.invoke(CSSysUtil.checkGpsOpen(c))
        }
    }

    /**
     * Builds the shared listener. A null result or an empty location list reports CODE_FAILED.
     * Otherwise the first location is mapped into a CSLocResult, and addr, country, province,
     * cityCode and adCode keep their defaults.
     */
    private fun checkLocationCallback() {
        fusedLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                CSLogger.e(this, "onLocationResult result: $locationResult")
                if (locationResult == null) {
                    callbackOnFailed?.onLocFailed(Throwable("定位数据异常"), CODE_FAILED)
                    callbackOnCompleted?.onLocCompleted()
                    return
                }
                val lList = locationResult.hwLocationList
                if (lList.isEmpty()) {
                    callbackOnFailed?.onLocFailed(Throwable("定位数据异常"), CODE_FAILED)
                    callbackOnCompleted?.onLocCompleted()
                    return
                }
                // In once mode, updates are removed before the result is delivered, so a later fix
                // cannot trigger success again. In continuous mode the registration stays, and
                // success and completed fire on every fix.
                if (isLocOnce && mLocationClient != null && fusedLocationCallback != null) {//结束监听
                    mLocationClient?.get()?.removeLocationUpdates(fusedLocationCallback)
                    mLocationClient?.clear()
                }
                val loc = lList[0]  //获取第一项
                //转换结果
                val result = CSLocResult(
                    lat = loc.latitude,
                    lnt = loc.longitude,
                    district = loc.county,
                    city = loc.city,
                    street = loc.street
                )
                //回传结果
                CSLogger.e(this, "doOnSuccess result: $result")
                callbackOnSuccess?.onLocBack(result)
                callbackOnCompleted?.onLocCompleted()
            }
        }
    }

    companion object {
        const val PERMISSION_LOC = Manifest.permission.ACCESS_FINE_LOCATION;

        fun with(c: BaseActivity): CSLocationHelper {
            return CSLocationHelper(c as Context)
        }

        /**
         * `requireContext` supplies the context, and the fragment itself is kept as the host for
         * permission prompts.
         */
        fun with(c: BaseFragment): CSLocationHelper {
            return CSLocationHelper(c.requireContext(), c)
        }

        fun stopAndClose() {

        }

        /**
         * These are the codes passed to `onLocFailed`; `start` and the listener report -1, -2 and
         * -3.
         */
        const val CODE_SUCCESS = 0          //定位成功
        const val CODE_FAILED = -1          //定位失败
        const val CODE_FAILED_PERMISSION_DENIED = -2    //权限不足
        const val CODE_FAILED_SYS_GPS_CLOSED = -3   //系统gps未开启
        const val CODE_FAILED_CANCELED = -4 //丢弃本次请求失败
    }
}
