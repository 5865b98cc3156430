/*
 * Sends one task id to the home API's coinGet call and returns its String response.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.repo.CSApiFactory

internal suspend inline fun coinGet(taskId: Long): BaseResponse<String> =
    CSApiFactory.home.coinGet(taskId)
