/*
 * View callbacks that receive a membership card detail bean, possibly null, through two separate
 * entry points.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.MshipCardDetailBean

interface MshipCardDetail : IBaseView {

    fun onCardDetail(b: MshipCardDetailBean?)

    fun onCardDetails(b: MshipCardDetailBean?)

}
