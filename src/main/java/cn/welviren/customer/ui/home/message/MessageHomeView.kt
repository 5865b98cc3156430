/*
 * View callback extending IBaseView that receives a nullable MessageHomeBean list.
 */
package cn.welviren.customer.ui.home.message

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.MessageHomeBean

interface MessageHomeView : IBaseView {
    fun onDataList(b: List<MessageHomeBean>?)
}
