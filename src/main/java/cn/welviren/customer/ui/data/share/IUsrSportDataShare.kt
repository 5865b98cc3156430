/*
 * View contract for receiving sport-data share results; the delivered wrapper may be null.
 */
package cn.welviren.customer.ui.data.share

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MainSportDataShareWrapper

/**
 * 会员运动数据分享接口
 */
interface IUsrSportDataShare : IBaseView {

    fun onSportDataShare(wrapper: MainSportDataShareWrapper?)

}
