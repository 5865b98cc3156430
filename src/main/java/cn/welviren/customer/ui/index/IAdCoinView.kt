/*
 * Declares view callbacks for course entries, seven-day card status, seven-day reward and expected
 * coins. All values except the course list arrive as nullable strings.
 */
package cn.welviren.customer.ui.index

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import java.util.ArrayList

interface IAdCoinView : IBaseView {
    //课程
    fun onLessonMag(numbers:ArrayList<MineSettingManagerBean>)

    //七日状态
    fun onOverCardStat(number: String?)

    //七日奖励
    fun onCoinFinish(number: String?)

    //应获
    fun onAllCoinTask(coin:String?)
}
