/*
 * Callback contract through which the ranking presenter hands a result back to its view.
 */
package cn.welviren.customer.fragment.ranking

import cn.welviren.customer.base.FmUserDataRankingBean
import cn.welviren.customer.base.IBaseView

interface IFmUserDataRanking :IBaseView {

    fun onLesson(b: FmUserDataRankingBean?)

}
