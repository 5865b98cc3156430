/*
 * Passes the account manager response through unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.repo.CSApiFactory

/**
 * Callable only from a coroutine or another suspend function.
 */
suspend fun getAccoutManagerRequest(): BaseResponse<ArrayList<MineSettingManagerBean>> =
        CSApiFactory.data.getAccountManager()
