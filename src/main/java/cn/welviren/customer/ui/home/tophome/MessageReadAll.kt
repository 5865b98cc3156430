/*
 * Calls messageReadAll on the home API and returns its BaseResponse of Int.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

suspend fun messageReadAll(): BaseResponse<Int> {
    return CSApiFactory.home.messageReadAll()
}
