/*
 * Callback a view implements to receive a list of pack details.
 */
package cn.welviren.customer.ui.mine.packlsn

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MinePacklsnDetail

interface IMinePacklsnByGroupCourse:IBaseView {
    //个人课程包列表（排课）
    fun onPacklsnListByCourse(b:List<MinePacklsnDetail>)
}
