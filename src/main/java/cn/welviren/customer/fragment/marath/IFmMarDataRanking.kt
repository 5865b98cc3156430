/*
 * Success callbacks for the ranking presenter, one for each request: onLesson, onLessonRanKingAll
 * and onLessonRanKingMe. Failures go through the inherited IBaseView onFailed.
 */
package cn.welviren.customer.fragment.marath

import cn.welviren.customer.base.FmUserDataRankingBean
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mar.MarathonMeKingAllBean
import cn.welviren.customer.bean.mar.MarathonMemberKingAllBean

interface IFmMarDataRanking : IBaseView {
    fun onLesson(b: FmUserDataRankingBean?)

    fun onLessonRanKingAll(b: ArrayList<MarathonMemberKingAllBean>?)

    fun onLessonRanKingMe(b: MarathonMeKingAllBean?)
}
