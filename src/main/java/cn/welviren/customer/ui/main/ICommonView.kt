/*
 * View callback delivering basic user info, which may be null.
 */
package cn.welviren.customer.ui.main

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.common.UserInfoBasic

interface ICommonView : IBaseView {

    fun onUserInfo(userInfo: UserInfoBasic?)

}
