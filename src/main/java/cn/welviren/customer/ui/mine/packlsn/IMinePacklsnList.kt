/*
 * Callback a view implements to receive the personal pack list.
 */
package cn.welviren.customer.ui.mine.packlsn

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MinePacklsnListBean

interface IMinePacklsnList : IBaseView {
    //个人课程套餐列表
    fun onPacklsnList(b: List<MinePacklsnListBean>)
}
