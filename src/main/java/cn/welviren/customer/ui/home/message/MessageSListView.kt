/*
 * View callback extending IBaseView whose list of MessageSListBean items is declared non-null.
 */
package cn.welviren.customer.ui.home.message

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.MessageSListBean

interface MessageSListView : IBaseView {
    fun onDataList(b:List<MessageSListBean>)
}
