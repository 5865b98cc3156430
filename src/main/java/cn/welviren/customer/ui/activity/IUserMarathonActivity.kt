/*
 * Callback interface through which the marathon presenter delivers the club list and activity info
 * results. Every bean parameter is nullable.
 */
package cn.welviren.customer.ui.activity

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MarathonKingBean
import cn.welviren.customer.bean.home.ActivityListBean
import cn.welviren.customer.bean.mar.MarathonKingInfoBean

interface IUserMarathonActivity : IBaseView {

    fun onLessonClubList(bean: MarathonKingBean?)

    fun onLessonCount(bean: ActivityListBean?)

    fun onLessonInfo(bean: MarathonKingInfoBean?)
}
