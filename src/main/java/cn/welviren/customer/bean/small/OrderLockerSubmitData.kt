package cn.welviren.customer.bean.small

import cn.welviren.customer.repo.local.CSLocalRepo

/**
 * Defaults read the current store, club and member mobile from CSLocalRepo each time an instance
 * is built, so build it only after those are set; type defaults to 4 (small item) and source to 3
 * (APP).
 */
class OrderLockerSubmitData(
        var memberOrderId: Long? = null,
        var type: Int? = 4,//类型（1.会籍 2.教练 3.主数据同步的产品 4.小件  5.储物柜 6. 后续业务线产品）
        var name: String? = null,// 小件名称
        var storeId: Long? = CSLocalRepo.curStoreId().toLong(),// 门店id
        var clubId: Long? = CSLocalRepo.clubId().toLong(),// 店id
        var storeName: String? = "",//门店名称
        var lockerId: Long? = null,//小件or储物柜id（smart_product id）
        var price: Double? = null,
        var number: Int? = 1,//购买次数
        var actualAmount: Double? = null,//实际价格
        var source: Int? = 3,//下单场景（0 后台 1 官网 2 CRM 3 APP）
        var userId: Long? = null,
        var userName: String? = null,
        var productId: Long? = null,//储物柜或者小件id
        var validDayNum: Int? = 0,//续费的时候传值
        var originalPrice: Double? = null,//原价
        var memberMobile: String = CSLocalRepo.userMobile(),
        var openTime: String? = null,//自动开门时间
        var reletOrderId: String? = null
)
