/*
 * View callback receiving the loaded badge data, possibly null, via onLesson.
 */
package cn.welviren.customer.ui.mine.medal

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.badge.MyBadegDataListBean

interface IMainMedal : IBaseView{
    fun onLesson(b: MyBadegDataListBean?)
}
