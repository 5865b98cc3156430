package cn.welviren.customer.bean.home

/**
 * desc 俱乐部详情及门店列表
 *
 */
data class ClubDetailBean(
        val clubDesc: String? = "",
        val clubLogo: String = "",
        val clubName: String = "",
        val storeList: ArrayList<ClubStoreBean> = arrayListOf()
)
