/*
 * Debounces clicks through one shared timestamp; only accepted clicks update it, so rapid taps
 * can't extend the window.
 */
package cn.welviren.customer.util

import android.os.SystemClock

/**
 * 防快速点击，可指定触发间隔
 */
object FastClickController {

    private var lastClickTime: Long = 0;
    private val DEFAULT_FAST_CLICK_INTERVAL = 500

    fun isFastDoubleClick(): Boolean {
        return isFastDoubleClick(DEFAULT_FAST_CLICK_INTERVAL.toLong());
    }

    fun isFastDoubleClick(intervalMillis: Long): Boolean {
        var result = false
        val nowTime = SystemClock.elapsedRealtime()
        // With interval 500 and a click accepted at 1000, a call at 1400 returns true and one at
        // 1500 is accepted.
        if (Math.abs(nowTime - lastClickTime) < intervalMillis) {
            result = true
        }else{
            lastClickTime = nowTime
        }
        return result
    }
}
