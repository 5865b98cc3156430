/*
 * View callback that receives a list of membership cards, possibly null.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.MembershipCardBean

interface MshipCardList : IBaseView {
    fun onCardList(b: List<MembershipCardBean>?)
}
