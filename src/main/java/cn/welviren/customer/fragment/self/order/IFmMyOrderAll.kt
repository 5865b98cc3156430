package cn.welviren.customer.fragment.self.order

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.bean.mine.FmOrderAllBean

import java.util.ArrayList

/**
 * onLessonStu receives the lockerUseStatus result with the order it was asked for; onData receives
 * the orderSubPay result.
 */
interface IFmMyOrderAll : IBaseView {
    fun onLesson(lesson: ArrayList<FmOrderAllBean>?)

    fun onLessonStu(string: String?, memberOrderId: Long)


    fun onData(result: OrderSubPayBean?)
}
