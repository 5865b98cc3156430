/*
 * Returns unchanged the home API's coinExpired response, whose payload is a single
 * CoinExpiredBean.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.mine.CoinExpiredBean
import cn.welviren.customer.repo.CSApiFactory

internal suspend fun checkCoinExpiredCall(): BaseResponse<CoinExpiredBean> = CSApiFactory.home.coinExpired()
