/*
 * View contract whose single callback delivers a mutable list of pack range beans.
 */
package cn.welviren.customer.ui.home.packlsn

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.PackLsnRangeBean

interface IPackCourseRangeList : IBaseView {
    fun onPRangeList(b: MutableList<PackLsnRangeBean>)
}
