/*
 * Holds one header-coded section of marathon activities; the header picks the section title.
 */
package cn.welviren.customer.bean.data

import java.util.ArrayList

data class FmMarathonGroup(
        var header: String,
        var data: ArrayList<FmMarathonActivityBean>?
) {
    /**
     * Only headers "5", "6" and "7" map to titles; any other header gives an empty string.
     */
    fun setStatusTiele() = when (header) {
        "5" -> "火热进行";
        "6" -> "即将开始";
        "7" -> "往期回顾";
        else -> "";
    }
}
