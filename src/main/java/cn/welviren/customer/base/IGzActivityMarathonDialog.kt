/*
 * View that gets a possibly null MyBadegDataListBean through onLessonInfo, plus base failures.
 */
package cn.welviren.customer.base

import cn.welviren.customer.bean.badge.MyBadegDataListBean

interface IGzActivityMarathonDialog : IBaseView
{
    fun onLessonInfo(bean: MyBadegDataListBean?)
}
