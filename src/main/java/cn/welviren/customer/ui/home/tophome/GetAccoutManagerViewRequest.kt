/*
 * Returns the account manager list response from CSApiFactory.data without any mapping.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.repo.CSApiFactory

/**
 * Exceptions are not caught here.
 */
suspend fun getAccoutManagerViewRequest(): BaseResponse<ArrayList<MineSettingManagerBean>> =
        CSApiFactory.data.getAccountManager()
