/*
 * Fetches course or group order detail, choosing the endpoint by product detail type and the
 * second argument by order status.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.repo.CSApiFactory

/*连接 - 获取课程、团课列表详情*/
suspend fun orderListDetailRequest(productDetailType: Int, status: Int, orderId: String): BaseResponse<MainOrderDetailBean> {
    // Product detail type 5 uses the course endpoint; any other type uses the group endpoint.
    return if (productDetailType == 5) {
        // Status 7 sends 3 as the second argument and every other status sends 0, for example
        // status 2 sends 0.
        if (status == 7)
            CSApiFactory.mine.getMyOrderCourseDetails(orderId, 3)
        else
            CSApiFactory.mine.getMyOrderCourseDetails(orderId, 0)
    } else {
        if (status == 7)
            CSApiFactory.mine.getMyOrderGroupDetails(orderId, 3)
        else
            CSApiFactory.mine.getMyOrderGroupDetails(orderId, 0)
    }
}
