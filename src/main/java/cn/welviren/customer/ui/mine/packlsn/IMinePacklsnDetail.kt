/*
 * Callback a view implements to receive one pack's detail, possibly null.
 */
package cn.welviren.customer.ui.mine.packlsn

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MinePacklsnDetail

interface IMinePacklsnDetail : IBaseView {
    //课程包详情
    fun onPDetail(b: MinePacklsnDetail?)
}
