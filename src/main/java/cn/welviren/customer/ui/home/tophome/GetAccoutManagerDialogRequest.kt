/*
 * Suspending call that returns the response of CSApiFactory.data.getAccountManager unchanged.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.repo.CSApiFactory

/**
 * Nothing is caught, so any exception reaches the caller.
 */
suspend fun getAccoutManagerDialogRequest(): BaseResponse<ArrayList<MineSettingManagerBean>> =
        CSApiFactory.data.getAccountManager()
