/*
 * Holds a share count and sharer headers, and derives label text from the count.
 */
package cn.welviren.customer.bean.home

import java.util.ArrayList

data class ShareMemberInfo(
        val shareCount: Int = 0,
        val sharerInfo: ArrayList<SCHEGroupHeaderBean> = ArrayList()
) {
    /**
     * Recomputed on each read; a shareCount of 3 gives 已有3人分享.
     */
    val shareTotalNum: String
        get() = "已有${shareCount}人分享"
}
