package cn.welviren.customer.bean.common

import android.os.Build
import cn.welviren.customer.util.CSSysUtil

/**
 * The device and app facts sent with every request in the "cs-sys-usr-info" header (its text is
 * toString()).
 */
data class DeviceInfo(
    val netType: String,
    val product: String = Build.MODEL ?: "",
    val sysVer: String = "Android_${Build.VERSION.RELEASE}",
    val appVersion: String = CSSysUtil.versionName()
)
