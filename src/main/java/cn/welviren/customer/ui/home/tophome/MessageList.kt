package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.repo.CSApiFactory

/**
 * Function: 消息列表
 */
suspend fun messageList() = CSApiFactory.home.messageList()
