/*
 * View contract adding one argument-less callback, onToken, to IBaseView.
 */
package cn.welviren.customer.ui.main

import cn.welviren.customer.base.IBaseView

interface ITokenView : IBaseView {
    fun onToken()
}
