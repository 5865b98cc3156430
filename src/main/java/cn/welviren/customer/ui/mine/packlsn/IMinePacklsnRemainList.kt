/*
 * Callback a view implements to receive a pack's remaining-course entries.
 */
package cn.welviren.customer.ui.mine.packlsn

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MinePacklsnRemainList

interface IMinePacklsnRemainList:IBaseView {
    //课程剩余详情（list）
    fun onPRemainList(b: List<MinePacklsnRemainList>)
}
