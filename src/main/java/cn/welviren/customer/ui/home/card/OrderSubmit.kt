/*
 * Serializes the order data that matches a product type to JSON and posts it as an order
 * submission through the presenter's api wrapper. It then passes the OrderSubmitBean to the view,
 * or reports the error and code to onFailed. Only the argument selected by pType is read.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.bean.OrderLSubmitData
import cn.welviren.customer.bean.OrderMSubmitData
import cn.welviren.customer.bean.OrderOSubmitData
import cn.welviren.customer.bean.OrderSubmitBean
import cn.welviren.customer.bean.ProductStoredCardPurchaseBuffer
import cn.welviren.customer.bean.small.OrderLockerSubmitData
import cn.welviren.customer.repo.CSApiFactory
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun MemberCardPresenter.orderSubmitBlock(
    pType: Int,
    mData: OrderMSubmitData?,
    lData: OrderLSubmitData?,
    oData: OrderOSubmitData?,
    lkData: OrderLockerSubmitData?,
    storedCardBuffer: ProductStoredCardPurchaseBuffer?
) {
    // Mapping: 1 sends mData, 2 lData, 3 oData, 4 lkData and 8 storedCardBuffer, each as a UTF-8
    // JSON body; for example, pType 3 posts only oData.
    val body: RequestBody? = when (pType) {
        1 -> {
            Gson().toJson(mData).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        }
        2 -> {
            Gson().toJson(lData).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        }
        3 -> {
            Gson().toJson(oData).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        }
        4 -> {
            Gson().toJson(lkData).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        }
        8 -> {
            Gson().toJson(storedCardBuffer).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        }
        else -> null
    }

    val resource = api {
        CSApiFactory.mship.orderSubmit(body!!)
    }

    // A success still reports failure when the view is not an OrderSubmitView.
    if (resource.isSuccess && v is OrderSubmitView) {
        (v as OrderSubmitView).onData(resource.result as OrderSubmitBean)
    } else
        v.onFailed(resource.e, resource.code)

}
