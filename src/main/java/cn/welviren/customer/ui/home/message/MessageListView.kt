/*
 * View callback extending IBaseView that receives a nullable MessageListBean list.
 */
package cn.welviren.customer.ui.home.message

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.MessageListBean

interface MessageListView : IBaseView {
    fun onDataList(b: List<MessageListBean>?)
}
