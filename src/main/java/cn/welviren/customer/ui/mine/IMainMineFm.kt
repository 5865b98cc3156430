/*
 * View callback receiving possibly null badge data through onLesson.
 */
package cn.welviren.customer.ui.mine

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.badge.BadegBean

interface IMainMineFm : IBaseView {
    fun onLesson(badeg: BadegBean?)
}
