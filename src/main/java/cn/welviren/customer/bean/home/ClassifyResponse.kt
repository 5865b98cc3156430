package cn.welviren.customer.bean.home

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 课堂筛选条件
 */
@Parcelize
data class ClassifyResponse(
    var children: List<String> = listOf(),
    var courseId: Int = 0,
    var id: Int = 0,
    var name: String = "",
    var order: Int = 0,
    var parentChapterId: Int = 0,
    var userControlSetTop: Boolean = false,
    var visible: Int = 0
) : Parcelable
