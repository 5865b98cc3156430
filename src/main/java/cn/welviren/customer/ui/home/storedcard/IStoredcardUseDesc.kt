/*
 * Defines the view callback that delivers a stored card's usage description, which may be null.
 */
package cn.welviren.customer.ui.home.storedcard

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MineStoredcardUseDescBean

interface IStoredcardUseDesc : IBaseView {

    fun onUseDesc(b: MineStoredcardUseDescBean?)
}
