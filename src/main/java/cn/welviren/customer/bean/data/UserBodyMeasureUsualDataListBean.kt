/*
 * Holds one usual-data row: icon, name, unit, the user's value, a compare flag, two limits and a
 * per-instance ValueAnimator.
 */
package cn.welviren.customer.bean.data

import android.animation.ValueAnimator

data class UserBodyMeasureUsualDataListBean(
        var icon: Int = 0,
        var typeName: String? = "",
        var typeUnit: String? = "",
        var mineValue: Double = 0.0,
        var compare: Int = 0,
        var limit0: Double = 0.0,
        var limit1: Double = 0.0,
        var anim: ValueAnimator = ValueAnimator(),
        var type: Int =0
)
