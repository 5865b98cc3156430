/*
 * View contract extending IBaseView that delivers coin task entries, setting manager beans and a
 * status string; every argument may arrive as null, so implementers must handle each case.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.CoinTaskListBean
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import java.util.ArrayList

interface CoinTaskList : IBaseView
{

    fun onList(list: MutableList<CoinTaskListBean>?)

    fun onLessonMag(list: ArrayList<MineSettingManagerBean>?)

    fun onOverCardStat(status: String?)

}
