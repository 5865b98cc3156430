/*
 * Login view that receives a nullable SubscribeGroupCourseBean on success and on failure, plus
 * several nullable string result callbacks.
 */
package cn.welviren.customer.ui.login

import cn.welviren.customer.bean.SubscribeGroupCourseBean

interface IBaseDataGroupView : IBaseLoginView {
    fun onData(b: SubscribeGroupCourseBean?)
    fun onFailedData(e: Throwable, code: Int, result: SubscribeGroupCourseBean?)
    fun onCheck(b: String?)
    fun onPackageCheck(b: String?)
    fun onDataCancel(b: String?)

}
