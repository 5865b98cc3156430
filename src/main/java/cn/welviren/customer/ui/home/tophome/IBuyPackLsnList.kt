/*
 * View contract extending IBaseView whose callback takes a list of pack group lessons declared
 * non-null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.PackGroupLessonBean

interface IBuyPackLsnList : IBaseView
{

    fun onPackLsnList(list: List<PackGroupLessonBean>)

}
