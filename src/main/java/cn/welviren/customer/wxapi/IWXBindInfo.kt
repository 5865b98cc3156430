/*
 * View callbacks that receive WeChat account data from a presenter.
 */
package cn.welviren.customer.wxapi

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.WxInfo

interface IWXBindInfo : IBaseView
{
    fun onGetWxInfo(wxInfo: WxInfo?)
    fun onGetWxToken(wxInfo: WxInfo?)
}
