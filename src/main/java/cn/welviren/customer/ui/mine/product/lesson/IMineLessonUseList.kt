/*
 * View contract that receives a nullable list of lesson usage records.
 */
package cn.welviren.customer.ui.mine.product.lesson

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mine.LessonUseBean

interface IMineLessonUseList : IBaseView {
    fun onLesson(b: List<LessonUseBean>?)
}
