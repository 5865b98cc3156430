/*
 * Callback view contract delivering a marathon info bean, possibly null, to implementers.
 */
package cn.welviren.customer.util

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mar.MarathonKingInfoBean

/**
 * Description  : 用户马拉松信息回调
 */
interface IUserMarathonInfo : IBaseView {
    fun onLessonInfo(b: MarathonKingInfoBean?)
}
