/*
 * A mutable request body for pushing an order for a member, carrying product, price, discount,
 * coupon, instructor and card-opening fields. Club, store and operator fields are read from
 * CSLocalRepo each time an instance is built; the member fields start as empty strings, and the
 * remaining optional fields start as null.
 */
package cn.welviren.customer.bean.req

import cn.welviren.customer.repo.local.CSLocalRepo

/**
 * As a data class, copy() keeps the club, store and user values already held rather than reading
 * CSLocalRepo again.
 */
data class PushOrderAction(

    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String? = CSLocalRepo.curStoreId(),
    var storeName: String? = CSLocalRepo.curStoreName(),

    var type: Int = 0,
    var userId: String? = CSLocalRepo.userIdBusi(),
    var userName: String? = CSLocalRepo.nickName(),
    var validDayNum: Int? = null,
    var remarks: String? = null,
    var productId: String? = null,      //课程id
    var originalPrice: Double? = null,
    var productDetailType: Int? = null,
    var price: Double? = null,
    var number: Int? = null,
    var name: String? = null,
    var minPrice: Double? = null,
    var memberId: String? = "",
    var memberMobile: String? = "",
    var memberName: String? = "",
    var giveAwayNum: Int? = null,
    var favourableType: Int? = null,
    var favourable: Double? = null,
    var actualAmount: Double? = null,

    var coursePriceId: String? = null,
    // 老师id
    var instructorId: String? = null,
    // 老师名字
    var instructorName: String? = null,

    var openMethod: Int? = null,        //开卡方式
    var openTime: String? = null,       //开卡时间

    var couponAmount: Double? = null,
    var couponId: String? = null,
    var msgInfo: String? = null,


    ) {

}
