/*
 * Holds one measurement type, its value and a "low-high" range string; init splits the range at
 * "-", passes both ends through CsCharTools.formatNum4SportRecord with 1 and stores their absolute
 * difference in valueDiff, replacing any passed value.
 */
package cn.welviren.customer.bean.data

import android.text.TextUtils
import cn.welviren.customer.util.CsCharTools

data class UBMBestBean(

        var type: String? = "0",

        var values: String? = "0.0-0.0",

        var value: String? = "0.0",

        //以下自定义
        var typeUnit: String? = "",
        var typeName: String? = "-",
        var valueDiff: Double? = 0.0

) {
    init {
        //自定义区间差值
        if (!TextUtils.isEmpty(values) && values?.contains("-")!!) {
            val vv = values?.split("-")
            val big = CsCharTools.formatNum4SportRecord(vv!![0].toDouble(), 1)
            val little = CsCharTools.formatNum4SportRecord(vv[1].toDouble(), 1)
            val bigd = big.toDouble()
            val littled = little.toDouble()

            //"2" , 区间差值乘以10000
            val tempdiff = if (type == "2") (littled - bigd) * 10000 else littled - bigd
            valueDiff = Math.abs(tempdiff)
        }
    }
}
