/*
 * View contract extending IBaseView that delivers one CoinTaskBean, setting manager beans and a
 * status string, each possibly null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.CoinTaskBean
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import java.util.ArrayList

interface CoinTaskView : IBaseView
{

    fun onData(bean: CoinTaskBean?)

    fun onLessonMag(list: ArrayList<MineSettingManagerBean>?)

    fun onOverCardStat(status: String?)

}
