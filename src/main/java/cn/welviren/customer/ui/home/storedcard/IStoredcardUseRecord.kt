/*
 * Defines the view callback that delivers a stored card's list of usage records.
 */
package cn.welviren.customer.ui.home.storedcard

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MineStoredcardRecordUseListBean

interface IStoredcardUseRecord : IBaseView {

    fun onUseRecord(b: List<MineStoredcardRecordUseListBean>)
}
