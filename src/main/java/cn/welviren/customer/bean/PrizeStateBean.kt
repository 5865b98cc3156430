/*
 * Holds one prize record as mutable properties; every property has a default, so an instance can
 * be built with no arguments.
 */
package cn.welviren.customer.bean

class PrizeStateBean(
    var flagEmpty:Int=0,
    var id: String? = null,
    var rewardGoodsName: String? = "",
    var rewardGoodsImage: String? = "",
    var createTime: String? = "",
    var status: Int? = -1,
    var idList: List<String>?= arrayListOf(),
    var flag: Int? = -1,
    var rewardId: String? = "",
    var mobile: String? = "",
    var storeId:String?=""
)
