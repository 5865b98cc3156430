package cn.welviren.customer.ui.mine.order

/**
 * Declaration order fixes each ordinal. Reordering constants changes any ordinal-based value.
 */
enum class MineOrderType {
    MEMBERCARD_SHIP,/*我的会员卡*/
    COACH,  /*私教*/
    SWIM_COACH, /*游泳私教*/
    GROUP_COURSE,/*团课*/
    SHOWER,  /*洗澡*/
    LOCKER,  /*柜子*/
    OTHER,  /*其他*/
    STORE_PRODUCT,/*商城订单*/
    PACKLSN,/*套餐*/
    STORED_CARD,/*储值卡*/
    DEPOSIT/*押金*/
}
