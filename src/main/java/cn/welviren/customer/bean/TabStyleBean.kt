package cn.welviren.customer.bean

import cn.welviren.customer.App
import cn.welviren.customer.R

/**
 * tab 缩放时的各状态参数
 */
class TabStyleBean(
        val sSize: Float? = 14.0f,
        val uSize: Float? = 14.0f,
        val normalColor: Int? = App.appContext.resources.getColor(R.color.grey_999999),
        val selectedColor: Int? = App.appContext.resources.getColor(R.color.black_0c0c0c),
        val isSBold: Boolean? = true,
        val isUBold: Boolean? = false,
        val isScale: Boolean? = false
)
