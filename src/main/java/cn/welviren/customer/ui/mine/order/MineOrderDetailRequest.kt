/*
 * Routes an order detail lookup to the endpoint for its order type, passing the refund flag only
 * to endpoints that take one.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.ui.mine.order.MineOrderType.*

// 按订单类型获取订单详情, 退款订单传 3
suspend fun mineOrderDetailRequest(type: MineOrderType, orderId: String, isRefund: Boolean)
        : BaseResponse<out MainOrderDetailBean?>
{
    // The when has no else branch, so adding a MineOrderType value will not compile until it gets
    // a branch here.
    return when (type) {
        MEMBERCARD_SHIP -> CSApiFactory.mine.getMyOrderCardDetails(orderId)
        // Example: COACH with isRefund true calls the course endpoint with 3, and with false it
        // sends 0.
        COACH, SWIM_COACH -> CSApiFactory.mine.getMyOrderCourseDetails(orderId, if (isRefund) 3 else 0)
        GROUP_COURSE -> CSApiFactory.mine.getMyOrderGroupDetails(orderId, if (isRefund) 3 else 0)
        SHOWER -> CSApiFactory.mine.getMyOrderShowerDetails(orderId)
        LOCKER -> CSApiFactory.mine.getMyOrderLockerDetails(orderId)
        OTHER -> CSApiFactory.mine.getMyOrderCommissionDetails(orderId)
        STORE_PRODUCT -> CSApiFactory.mine.orderDetailGoods(orderId)
        PACKLSN -> CSApiFactory.mine.getMyOrderGroupDetails(orderId, if (isRefund) 3 else 0)
        STORED_CARD -> CSApiFactory.mine.orderDetailStoredCard(orderId)
        DEPOSIT -> CSApiFactory.mine.orderDetailDeposit(orderId, if (isRefund) 3 else 0)
    }
}
