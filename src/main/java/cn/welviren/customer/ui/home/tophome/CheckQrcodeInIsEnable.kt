/*
 * Wraps the home API's getAllClubList request in a helper that can only run inside a coroutine.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.QrCodeClubInfo
import cn.welviren.customer.repo.CSApiFactory

/**
 * The response is returned as is, and any exception thrown by the call reaches the caller.
 */
internal suspend inline fun checkQrcodeInIsEnable(): BaseResponse<List<QrCodeClubInfo>> =
    CSApiFactory.home.getAllClubList()
