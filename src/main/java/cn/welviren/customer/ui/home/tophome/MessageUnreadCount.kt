/*
 * Issues the same home messageList request as messageList and returns its list of MessageHomeBean.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.MessageHomeBean
import cn.welviren.customer.repo.CSApiFactory

import java.util.ArrayList

/**
 * Function: 未读消息
 *
 * 适用：首页，查看是否有未读消息
 */
suspend fun messageUnreadCount(): BaseResponse<ArrayList<MessageHomeBean>> {
    return CSApiFactory.home.messageList()
}
