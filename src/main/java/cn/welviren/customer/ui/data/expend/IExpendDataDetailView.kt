/*
 * Callbacks a view implements to receive coach, tuanke and sub responses, parsed lesson detail
 * beans, and failures with their codes.
 */
package cn.welviren.customer.ui.data.expend

import cn.welviren.customer.bean.ExpendUserDataDetailBean
import com.lzy.okgo.model.Response

interface IExpendDataDetailView {
    fun onCoachLoaded(response: Response<String>?)
    fun onTuankeLoaded(response: Response<String>?)
    fun onSubLoaded(response: Response<String>?)

    fun onLesson(data: List<ExpendUserDataDetailBean>?)

    fun onFailed(e: Throwable?, code: Int)
}
