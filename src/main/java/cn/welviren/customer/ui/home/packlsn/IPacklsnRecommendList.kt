/*
 * View callback delivering recommended packs and other packs as two separate lists, implemented by
 * the recommend list activity.
 */
package cn.welviren.customer.ui.home.packlsn

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.PackGroupLessonBean

interface IPacklsnRecommendList : IBaseView {
    fun onRecommendList(recommend: List<PackGroupLessonBean>,
                        other: List<PackGroupLessonBean>)
}
