/*
 * Declares the view callback for the main data overview result.
 */
package cn.welviren.customer.ui.data

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.data.MainDataFmBean

interface IIMainDataFm : IBaseView {

    fun onLesson(b: MainDataFmBean?)
}
