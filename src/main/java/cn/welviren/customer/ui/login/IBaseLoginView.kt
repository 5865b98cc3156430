package cn.welviren.customer.ui.login

import cn.welviren.customer.base.IBaseView

/**
 *  登录基类接口
 */
interface IBaseLoginView : IBaseView
