/*
 * Returns unchanged the home API's checkConfig response, whose payload is one SHConfigBean.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.common.SHConfigBean
import cn.welviren.customer.repo.CSApiFactory

internal suspend fun checkLddSHConfigCall(): BaseResponse<SHConfigBean> = CSApiFactory.home.checkConfig()
