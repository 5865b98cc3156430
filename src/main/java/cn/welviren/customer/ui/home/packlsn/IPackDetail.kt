/*
 * View callback delivering one pack detail, possibly null.
 */
package cn.welviren.customer.ui.home.packlsn

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.PackLsnDetail

interface IPackDetail : IBaseView {
    fun onPDetail(b: PackLsnDetail?)
}
