/*
 * Returns the home API's club store list; the call takes no arguments.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.ClubStoreBean
import cn.welviren.customer.repo.CSApiFactory

suspend fun fetchClubStoreList(): BaseResponse<ArrayList<ClubStoreBean>> =
    CSApiFactory.home.homeStoreList()
