package cn.welviren.customer.bean.common

import cn.welviren.customer.repo.dao.entity.MineStores
import cn.welviren.customer.repo.local.CSLocalRepo

/**
 * 申请加入的门店【我的门店】数据模型
 *
 */
data class UsrApplyStoreBean(
        var id: String? = "",//门店id
        var clubId: String? = "",//场馆id
        var storeName: String? = "",
        var brandName: String? = "",
        var storeAvatar: String? = "") {

    /**
     * Builds a new MineStores row from this bean, under the current club; the 0 is fixed, not
     * copied.
     */
    fun createColumn(): MineStores
            = MineStores(0, id, clubId, storeName, brandName, storeAvatar, CSLocalRepo.clubId())
}
