/*
 * Uses the mship API, not home, returning leaveMemberShipCardList's response, whose card list may
 * be null.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.repo.CSApiFactory

internal suspend fun checkEnableMshipcardListCall(): BaseResponse<List<MembershipCardBean>?> = CSApiFactory.mship.leaveMemberShipCardList()
