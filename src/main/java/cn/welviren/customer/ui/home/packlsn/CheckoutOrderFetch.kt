/*
 * Sends a pack checkout buffer to the home API and returns the resulting order submit response
 * unchanged, as a suspend call.
 */
package cn.welviren.customer.ui.home.packlsn

import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.OrderSubmitBean
import cn.welviren.customer.bean.PacklsnOrderCheckoutBuffer
import cn.welviren.customer.repo.CSApiFactory

suspend fun checkoutOrderFetch(buffer: PacklsnOrderCheckoutBuffer): BaseResponse<OrderSubmitBean> =
    CSApiFactory.home.packlsnCheckout(buffer)
