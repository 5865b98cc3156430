/*
 * View contract that receives nullable lists of lesson beans, one for current lessons and one for
 * historical ones.
 */
package cn.welviren.customer.ui.mine.product.lesson

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.home.MineLessonListBean

interface IMineLessonList : IBaseView {

    fun onLesson(b: MutableList<MineLessonListBean>?)
    fun onHistoryLesson(b: MutableList<MineLessonListBean>?)

}
