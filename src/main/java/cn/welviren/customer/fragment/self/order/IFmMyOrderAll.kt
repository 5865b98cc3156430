package cn.welviren.customer.fragment.self.order

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.bean.mine.FmOrderAllBean

import java.util.ArrayList

/**
 * onLessonStu receives the lockerUseStatus result; onData receives the orderSubPay result.
 */
interface IFmMyOrderAll : IBaseView {
    fun onLesson(lesson: ArrayList<FmOrderAllBean>?)

    fun onLessonStu(string: String?)


    fun onData(result: OrderSubPayBean?)
}
