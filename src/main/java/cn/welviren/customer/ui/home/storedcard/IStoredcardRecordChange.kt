/*
 * Defines the view callbacks for a list of stored card record changes and a nullable locker result
 * string.
 */
package cn.welviren.customer.ui.home.storedcard

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MineStoredcardRecordChangeListBean

interface IStoredcardRecordChange : IBaseView {

    fun onRecordChange(b: List<MineStoredcardRecordChangeListBean>)
    fun onLockerResult(b: String?)
}
