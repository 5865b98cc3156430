/*
 * Callback that receives shower use or update records.
 */
package cn.welviren.customer.ui.mine.product

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mine.ShowerUseBean

interface IMineShowerUseList : IBaseView{
    fun onLesson(b: List<ShowerUseBean>?)
}
