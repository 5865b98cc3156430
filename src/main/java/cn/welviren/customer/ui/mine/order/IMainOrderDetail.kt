/*
 * View callbacks for an order detail screen, delivering payment data, a cancel message, or the
 * nullable detail bean through a separate callback for each display type.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.bean.OrderSubPayBean

interface IMainOrderDetail : IBaseView {
    /**
     * Receives payment data for this order, which may be null.
     */
    fun onData(bean: OrderSubPayBean?)
    /**
     * Reports a cancel result as a message string.
     */
    fun onCancel(msg: String)

    /** 获取订单详情，展示为 `团课` */
    fun onLesson(bean: MainOrderDetailBean?)

    /** 获取订单详情，展示为 `上门私教` */
    fun onLessonShower(bean: MainOrderDetailBean?)

    /** 解除私教课程：上门私教未上完时，用户不想上了，解除此订单 */
    fun onLessonLock(msg: String)

    /** 获取订单详情，展示为 `私教 / 体验课` */
    fun onLessonCard(bean: MainOrderDetailBean?)

    /** 获取订单详情，展示为 `储物柜` */
    fun onLockerDetail(bean: MainOrderDetailBean?)

    /** 获取订单详情，展示为 `更多` 界面 */
    fun onCommissionDetail(bean: MainOrderDetailBean?)
}
