package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.AppCoinTaskActionTypeBean
import cn.welviren.customer.repo.CSApiFactory

/**
 * Keep actionType as a named argument; passed by position, it would fill the first parameter
 * instead.
 */
suspend fun getCoinTaskActionTypeRequest(
        actionType: String
): BaseResponse<AppCoinTaskActionTypeBean> =
        // first parameter keeps its default; the action type goes to the second one
        CSApiFactory.home.getCoinTaskActionType(actionType = actionType)
