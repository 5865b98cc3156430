/*
 * View contract receiving aerobic exercise detail; onLesson's bean argument may be null.
 */
package cn.welviren.customer.ui.data.sport_history

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.data.UserDataAerobicBean

/**
 * 有氧运动详情接口
 */
interface IUserDataAerobic : IBaseView {

    fun onLesson(bean: UserDataAerobicBean?)
}
