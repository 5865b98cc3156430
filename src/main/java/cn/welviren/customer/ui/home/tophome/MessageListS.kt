/*
 * Fetches one page of MessageListBean entries for a given message type and store.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.MessageListBean
import cn.welviren.customer.repo.CSApiFactory

import java.util.ArrayList

suspend fun messageListS(messageType:Int,pageNum: Int, storeId: String): BaseResponse<ArrayList<MessageListBean>> {

    // Passing pageNum and storeId by name keeps them bound correctly even if the API's parameter
    // order changes.
    return CSApiFactory.home.messageListS(messageType,pageNum = pageNum,storeId = storeId)
}
