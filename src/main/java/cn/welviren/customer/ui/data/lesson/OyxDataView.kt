/*
 * Lets a view receive DataOyxBean lists from DataPresenter's three requests.
 */
package cn.welviren.customer.ui.data.lesson

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.DataOyxBean

interface OyxDataView : IBaseView {
    fun onData(data: ArrayList<DataOyxBean>?)
}
