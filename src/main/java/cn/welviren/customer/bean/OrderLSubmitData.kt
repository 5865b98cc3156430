package cn.welviren.customer.bean

import cn.welviren.customer.repo.local.CSLocalRepo

/**
 *  描述:  课程卡提交数据
 */
data class OrderLSubmitData(
    var memberOrderId: Long? = null,        //订单id
    var type: Int? = 2,                     //课程订单传2
    var name: String? = "",
    var storeId: String? = null,            //门店id
    var clubId: Long? = CSLocalRepo.clubId().toLong(),
    var storeName: String? = "",
    var productId: String? = null,          //课程id
    var coursePriceId: String? = null,
    var price: Double? = null,              //商品价格
    var number: Int? = 1,                   //商品数量
    var actualAmount: Double? = null,       //实际支付金额
    var userId: String? = null,
    var userName: String? = "",
    var productDetailType: Int? = 5,        //原商品卖点，固定传5
    var source: Int? = 3,                   //来源，固定传3

    //课程卡字段
    var instructorName: String? = "",       //教练昵称
    var instructorId: String? = null,       //私教id
    var validDayNum: Int? = 0,              //有效期
    var duration: Int? = 0,                 //课程时长
    var originalPrice: Double? = null,
    var supportStoreIdsMember: String? = null
)
