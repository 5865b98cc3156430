/*
 * Callback view for the body-measurement history list; onLoaded receives one loaded page, which
 * may be null.
 */
package cn.welviren.customer.ui.data.bm

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.data.BodyHistoryDataListBean

interface IUserBodyMeasureView : IBaseView {
    fun onLoaded(b: List<BodyHistoryDataListBean>?)
}
