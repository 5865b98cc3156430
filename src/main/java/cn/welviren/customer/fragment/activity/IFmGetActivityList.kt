/*
 * Extends the base view with onLesson, which receives one page of marathon activity rows, possibly
 * null.
 */
package cn.welviren.customer.fragment.activity

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.data.FmMarathonActivityBean

interface IFmGetActivityList : IBaseView
{
    public fun onLesson(b: List<FmMarathonActivityBean>?)
}
