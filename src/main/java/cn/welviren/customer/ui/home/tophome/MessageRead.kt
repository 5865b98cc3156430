package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.repo.CSApiFactory

/**
 * Function: 消息已读
 *
 * @param messageType   消息类型(类型见文档)
 */
suspend fun messageRead(messageType: Int) =
        CSApiFactory.home.messageRead(messageType)
