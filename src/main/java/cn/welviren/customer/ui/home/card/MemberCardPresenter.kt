/*
 * Loads and submits membership card, leave, locker, order, payment, contract, group lesson and
 * store data for the view v. Most public methods launch a coroutine on baseScope and pass a
 * request lambda to api. On success they cast the result and hand it to v's callback, but only if
 * v implements the matching interface; otherwise they call v.onFailed with the response's e and
 * code. The private factories at the end wrap each request object or block in a suspend lambda, so
 * api always receives a suspend () -> BaseResponse. orderSubmit and orderAgreement instead launch
 * lambdas that call extension functions on this presenter, and hBOtherP follows its own request
 * with the locker lowest-price request.
 */
package cn.welviren.customer.ui.home.card

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.OrderLSubmitData
import cn.welviren.customer.bean.OrderMSubmitData
import cn.welviren.customer.bean.OrderOSubmitData
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.bean.ProductStoredCardPurchaseBuffer
import cn.welviren.customer.bean.common.WxPayReqBody
import cn.welviren.customer.base.BaseResponse
import cn.welviren.customer.bean.home.GroupLessonBean
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.bean.home.MshipCardDetailBean
import cn.welviren.customer.bean.home.MshipUseRecord
import cn.welviren.customer.bean.home.OLockerPriceBean
import cn.welviren.customer.bean.home.SalesmanBean
import cn.welviren.customer.bean.home.OtherBean
import cn.welviren.customer.bean.home.OtherLockerBean
import cn.welviren.customer.bean.home.StoreBean
import cn.welviren.customer.bean.small.OrderLockerSubmitData
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.IGetEContractStatus
import cn.welviren.customer.ui.home.lesson.GLessonDateList
import cn.welviren.customer.ui.home.lesson.LessonGroupList
import cn.welviren.customer.ui.home.lesson.StoreView
import cn.welviren.customer.ui.home.other.MOtherLockerView
import cn.welviren.customer.ui.mine.product.mship.MshipGroupMAdd
import cn.welviren.customer.ui.mine.product.mship.MshipUseList
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.ui.home.card.leaveMshipCardList as leaveMshipCardListBlock
import cn.welviren.customer.ui.home.card.leaveMshipCardSubmit as leaveMshipCardSubmitBlock
import cn.welviren.customer.ui.home.card.mineMshipCardDetail as mineMshipCardDetailBlock
import cn.welviren.customer.ui.home.card.mineMshipCardGMAdd as mineMshipCardGMAddBlock
import cn.welviren.customer.ui.home.card.mineMshipCardList as mineMshipCardListBlock
import cn.welviren.customer.ui.home.card.mineMshipCardUseList as mineMshipCardUseListBlock
import cn.welviren.customer.ui.home.card.obtainLockerLowestPrice as obtainLockerLowestPriceBlock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Describe: 会员卡逻辑层
 */
class MemberCardPresenter : BasePresenter<IBaseView>()
{
    //会员卡列表
    fun bMshipCardList(cardType: Int, pageNum: Int, storeId: String)
    {
        baseScope.launchWhenCreated {
            // The arguments are named because the factory takes storeId first, while this method
            // takes cardType and pageNum first under other names.
            val res = api(bMshipCardListRequest(storeId = storeId, type = cardType, currentPage = pageNum))
            // The else branch also runs when the request succeeded but v does not implement
            // MshipCardList, so such a view gets onFailed. The cast to a non-null list needs the
            // successful result to be non-null, and it checks only List, not the element type.
            if (res.isSuccess && v is MshipCardList) (v as MshipCardList).onCardList(res.result as List<MembershipCardBean>)
            else v.onFailed(res.e, res.code)
        }
    }

    //会员卡详情
    fun bMshipCardDetail(cardId: String, storeId: String)
    {
        baseScope.launchWhenCreated {
            // Latitude and longitude from CSLocalRepo are only logged here; they are not passed to
            // the detail request.
            CSLogger.e(this@MemberCardPresenter, "usr.lat: ${CSLocalRepo.latitude}")
            CSLogger.e(this@MemberCardPresenter, "usr.lng: ${CSLocalRepo.longitude}")
            val res = api(bMshipCardDetailRequest(cardId = cardId, storeId = storeId))
            if (res.isSuccess && v is MshipCardDetail) (v as MshipCardDetail).onCardDetail((res.result as MshipCardDetailBean))
            else v.onFailed(res.e, res.code)
        }
    }

    //Mine - 会员卡详情
    fun mineMshipCardDetail(cardId: Long)
    {
        baseScope.launchWhenCreated {
            val res = api(mineMshipCardDetailRequest(cardId = cardId))
            // The result type is the same as in bMshipCardDetail, but this calls onCardDetails
            // rather than onCardDetail, so a MshipCardDetail view can tell the mine-side detail
            // from the store-side one.
            if (res.isSuccess && v is MshipCardDetail) (v as MshipCardDetail).onCardDetails((res.result as MshipCardDetailBean))
            else v.onFailed(res.e, res.code)
        }
    }

    //MINE - 用户会员卡列表
    fun mineMshipCardList(isHistory: Boolean)
    {
        baseScope.launchWhenCreated {
            val res = api(mineMshipCardListRequest(isHistory = isHistory))
            // isHistory only picks which list the block fetches; both lists arrive through the
            // same onCardList callback used by bMshipCardList and leaveMshipCardList.
            if (res.isSuccess && v is MshipCardList) (v as MshipCardList).onCardList((res.result as List<MembershipCardBean>))
            else v.onFailed(res.e, res.code)
        }
    }

    //请假会员卡列表
    fun leaveMshipCardList()
    {
        baseScope.launchWhenCreated {
            val res = api(leaveMshipCardListRequest())
            if (res.isSuccess && v is MshipCardList) (v as MshipCardList).onCardList((res.result as List<MembershipCardBean>))
            else v.onFailed(res.e, res.code)
        }
    }

    //会员卡请假
    fun leaveMshipCardSubmit(cardId: Long, leaveDays: Int, startTimes: Long)
    {
        baseScope.launchWhenCreated {
            val res = api(leaveMshipCardSubmitRequest(cardId = cardId, leaveDays = leaveDays, startTimes = startTimes))
            // The submit and cancel requests both report through onLeaveResult with a String, so
            // the view cannot tell from the callback which of the two calls produced it.
            if (res.isSuccess && v is MshipLeaveView) (v as MshipLeaveView).onLeaveResult((res.result as String))
            else v.onFailed(res.e, res.code)
        }
    }

    //会员卡请假相关提交
    fun leaveMshipCardCSubmit(cardId: Long)
    {
        baseScope.launchWhenCreated {
            val res = api(leaveMshipCardCSubmitRequest(cardId = cardId))
            // This passes only the card id to LeaveCancelSubmitRequest, unlike
            // leaveMshipCardSubmit, which also sends days and a start time.
            if (res.isSuccess && v is MshipLeaveView) (v as MshipLeaveView).onLeaveResult((res.result as String))
            else v.onFailed(res.e, res.code)
        }
    }

    //获取其他会员卡价格信息
    fun hBOtherP()
    {
        baseScope.launchWhenCreated {
            val res = api(hBOtherPRequest())
            if (res.isSuccess && v is MshipOtherView) (v as MshipOtherView).onDataResult(res.result as OtherBean)
            else v.onFailed(res.e, res.code)
            // This runs after the other-price result is handled, whether or not it succeeded, so a
            // failing view can receive onFailed twice, once per request.
            obtainLockerLowestPrice()
        }
    }

    /**
     * Being suspend and public, this can be called from any coroutine; withContext suspends the
     * caller until the locker price request and its callback have finished on the main dispatcher.
     */
    suspend fun obtainLockerLowestPrice()
    {
        withContext(Dispatchers.Main) {
            val r = api(obtainLockerLowestPriceRequest())
            // The Double is delivered only to an MBLockerView; any other view, including the
            // MshipOtherView that triggered hBOtherP, gets onFailed even on success.
            if (r.isSuccess && v is MBLockerView) (v as MBLockerView).onData(r.result as Double)
            else v.onFailed(r.e, r.code)
        }
    }

    //团体会员卡 - 添加副会员
    fun mineMshipCardGMAdd(cardId: Long, addMemberName: String, addMemberPhoneNo: String, addMemberSex: Int)
    {
        baseScope.launchWhenCreated {
            // The four values are passed by position, so their order must match the
            // mineMshipCardGMAdd block's parameters.
            val r = api(mineMshipCardGMAddRequest(cardId, addMemberName, addMemberPhoneNo, addMemberSex))
            if (r.isSuccess && v is MshipGroupMAdd) (v as MshipGroupMAdd).onData((r.result as String))
            else v.onFailed(r.e, r.code)
        }
    }

    //我的会员卡 - 使用记录
    fun mineMshipCardUseList(type: Int, cardId: Long, currentPage: Int)
    {
        baseScope.launchWhenCreated {
            val r = api(mineMshipCardUseListRequest(type, cardId, currentPage))
            // The use records go to MshipUseList.onData; type and currentPage are forwarded
            // unchanged for the block to filter and page.
            if (r.isSuccess && v is MshipUseList) (v as MshipUseList).onData((r.result as MutableList<MshipUseRecord>))
            else v.onFailed(r.e, r.code)
        }
    }

    /**
     * 提交订单
     * @param pType 订单类型
     * @param mData 会员卡提交数据
     * @param lData 私教课提交数据
     * @param oData 其他商品提交数据
     */
    fun orderSubmit(
        pType: Int,
        mData: OrderMSubmitData? = OrderMSubmitData(),
        lData: OrderLSubmitData? = OrderLSubmitData(),
        oData: OrderOSubmitData? = OrderOSubmitData(),
        lkData: OrderLockerSubmitData? = OrderLockerSubmitData(),
        storedCardBuffer: ProductStoredCardPurchaseBuffer? = null
    )
    {
        // Unlike the other methods, this launches a lambda built by orderSubmitCoroutine, which
        // calls the presenter's orderSubmitBlock, so result handling happens there. Each
        // unspecified submit data argument defaults to a freshly built empty object, while
        // storedCardBuffer defaults to null.
        baseScope.launchWhenCreated(orderSubmitCoroutine(pType, mData, lData, oData, lkData, storedCardBuffer, this))
    }

    //已销售列表
    fun orderSalesList(currentPage: Int)
    {
        baseScope.launchWhenCreated {
            val r = api(orderSalesListRequest(currentPage))
            if (r.isSuccess && v is OrderSalesList) (v as OrderSalesList).onData((r.result as List<SalesmanBean>))
            else v.onFailed(r.e, r.code)
        }
    }

    //订单 - 会员订单支付
    fun orderSubPay(payType: Int, memberOrderId: Long)
    {
        baseScope.launchWhenCreated {
            val r = api(orderSubPayRequest(memberOrderId = memberOrderId, payType = payType))
            // memberOrderId and payType are passed in the opposite order to this method's
            // parameters, which is why they are named.
            if (r.isSuccess && v is IOrderPayView) (v as IOrderPayView).onData((r.result as OrderSubPayBean))
            else v.onFailed(r.e, r.code)
        }
    }

    //订单 - 支付信息 for 微信支付
    fun orderPayInfoLocalPay(payType: Int, memberOrderId: String, onResult: (WxPayReqBody?) -> Unit)
    {
        // Results go to the onResult callback rather than v, and failure never calls v.onFailed.
        baseScope.launchWhenCreated {
            val r = api(orderPayInfoLocalPayRequest(memberOrderId, payType))
            // Failure yields null, and a successful but null result also yields null, so the
            // caller sees the same value in both cases.
            if (!r.isSuccess) onResult(null)
            else onResult(r.result as WxPayReqBody?)
        }
    }

    //购买须知
    fun orderAgreement(type: Int, storeId: String?)
    {
        // orderAgreementCoroutine passes (storeId, type), which resolves to the orderAgreement
        // extension rather than to this member.
        baseScope.launchWhenCreated(orderAgreementCoroutine(storeId, this, type))
    }

    //获取电子合同状态
    fun getEContractStatus(type: Int, productDetailType: Int? = null)
    {
        baseScope.launchWhenCreated {
            // productDetailType defaults to null and is forwarded as is, so the request receives
            // null when the caller omits it.
            val r = api(getEContractStatusRequest(productType = type, productDetailType = productDetailType))
            if (r.isSuccess && v is IGetEContractStatus) (v as IGetEContractStatus).onGetContractStatus(r.result as String)
            else v.onFailed(r.e, r.code)
        }
    }

    //预约团课 - 去预约
    fun groupLessonList(pageNum: Int, date: String)
    {
        baseScope.launchWhenCreated {
            val r = api(groupLessonListRequest(pageNum, date))
            // The request returns an ArrayList, which satisfies the MutableList cast; pageNum and
            // date are forwarded as given.
            if (r.isSuccess && v is LessonGroupList) (v as LessonGroupList).onGroupLesson((r.result as MutableList<GroupLessonBean>))
            else v.onFailed(r.e, r.code)
        }
    }

    //团课 - 已预约--课程日期列表
    fun groupUsedDateList(startTime: String, endTime: String)
    {
        baseScope.launchWhenCreated {
            val r = api(groupUsedDateListRequest(startTime, endTime))
            // The date strings are passed to GLessonDateList.onData as they arrive; startTime and
            // endTime are not checked here.
            if (r.isSuccess && v is GLessonDateList) (v as GLessonDateList).onData(r.result as List<String>)
            else v.onFailed(r.e, r.code)
        }
    }

    //门店信息
    fun storeInfo()
    {
        baseScope.launchWhenCreated {
            val r = api(storeInfoRequest())
            // storeInfo takes no arguments, so whatever store the block resolves is what
            // StoreView.onStoreMsg receives.
            if (r.isSuccess && v is StoreView) (v as StoreView).onStoreMsg(r.result as StoreBean)
            else v.onFailed(r.e, r.code)
        }
    }

    //获取储物柜价格信息
    fun hBLockerP(lockerId: String)
    {
        baseScope.launchWhenCreated {
            val res = api(hBLockerPRequest(lockerId))
            // This covers one locker by id, while hBLockerPrice lists the types and prices for an
            // area.
            if (res.isSuccess && v is MOtherLockerView) (v as MOtherLockerView).onDataResult(res.result as OtherLockerBean)
            else v.onFailed(res.e, res.code)
        }
    }

    //获取储物柜类型及价格
    fun hBLockerPrice(areaId: String)
    {
        baseScope.launchWhenCreated {
            val r = api(hBLockerPriceRequest(areaId))
            // The ArrayList result is cast to MutableList before reaching
            // MLockerPriceList.onPriceList.
            if (r.isSuccess && v is MLockerPriceList) (v as MLockerPriceList).onPriceList(r.result as MutableList<OLockerPriceBean>)
            else v.onFailed(r.e, r.code)
        }
    }


    // The requests the methods above run, each built on its body in this package.
    private fun bMshipCardListRequest(storeId: String, type: Int, currentPage: Int): suspend () -> BaseResponse<List<MembershipCardBean>?> =
        { MshipCardListRequest(storeId, type, currentPage)() }

    /**
     * MshipCardDetailRequest is built from the two ids and then called as a function inside the
     * lambda, so nothing is sent until api invokes the lambda.
     */
    private fun bMshipCardDetailRequest(cardId: String, storeId: String): suspend () -> BaseResponse<MshipCardDetailBean?> =
        { MshipCardDetailRequest(cardId, storeId)() }

    private fun mineMshipCardDetailRequest(cardId: Long): suspend () -> BaseResponse<MshipCardDetailBean?> = { mineMshipCardDetailBlock(cardId) }

    /**
     * The suspend builder infers the lambda type from the mineMshipCardList block, so no return
     * type is written here.
     */
    private fun mineMshipCardListRequest(isHistory: Boolean) = suspend { mineMshipCardListBlock(isHistory) }

    private fun leaveMshipCardListRequest(): suspend () -> BaseResponse<List<MembershipCardBean>?> = { leaveMshipCardListBlock() }

    /**
     * The block takes leaveDays before cardId, so the arguments are reordered here; keeping the
     * outer order would send the day count as the card id.
     */
    private fun leaveMshipCardSubmitRequest(cardId: Long, leaveDays: Int, startTimes: Long): suspend () -> BaseResponse<String?> =
        { leaveMshipCardSubmitBlock(leaveDays, cardId, startTimes) }

    /**
     * The request object is created only when api invokes the lambda, so each call of
     * leaveMshipCardCSubmit gets a new one.
     */
    private fun leaveMshipCardCSubmitRequest(cardId: Long): suspend () -> BaseResponse<String?> = { LeaveCancelSubmitRequest(cardId)() }

    private fun hBOtherPRequest(): suspend () -> BaseResponse<OtherBean?> = { OtherRequest()() }

    private fun obtainLockerLowestPriceRequest(): suspend () -> BaseResponse<Double?> = { obtainLockerLowestPriceBlock() }

    private fun mineMshipCardGMAddRequest(cardId: Long, addMemberName: String, addMemberPhoneNo: String, addMemberSex: Int): suspend () -> BaseResponse<String?> =
        { mineMshipCardGMAddBlock(cardId, addMemberName, addMemberPhoneNo, addMemberSex) }

    private fun mineMshipCardUseListRequest(type: Int, cardId: Long, currentPage: Int): suspend () -> BaseResponse<List<MshipUseRecord>?> =
        { mineMshipCardUseListBlock(type, cardId, currentPage) }

    /**
     * The presenter is passed in explicitly and used as the receiver for orderSubmitBlock; inside
     * the CoroutineScope lambda, this refers to the scope.
     */
    private fun orderSubmitCoroutine(
        pType: Int,
        mData: OrderMSubmitData?,
        lData: OrderLSubmitData?,
        oData: OrderOSubmitData?,
        lkData: OrderLockerSubmitData?,
        storedCardBuffer: ProductStoredCardPurchaseBuffer?,
        presenter: MemberCardPresenter
    ): suspend CoroutineScope.() -> Unit = { presenter.orderSubmitBlock(pType, mData, lData, oData, lkData, storedCardBuffer) }

    /**
     * currentPage is the page number from orderSalesList, passed through unchanged.
     */
    private fun orderSalesListRequest(currentPage: Int): suspend () -> BaseResponse<List<SalesmanBean>?> = { orderSalesListBlock(currentPage) }

    private fun orderSubPayRequest(memberOrderId: Long, payType: Int): suspend () -> BaseResponse<OrderSubPayBean?> =
        { orderSubPayBlock(memberOrderId, payType) }

    /**
     * The String order id and payType are forwarded in this order to orderPayInfoLocalPayBlock,
     * matching orderPayInfoLocalPay's call.
     */
    private fun orderPayInfoLocalPayRequest(memberOrderId: String, payType: Int): suspend () -> BaseResponse<WxPayReqBody?> =
        { orderPayInfoLocalPayBlock(memberOrderId, payType) }

    // Runs the extension orderAgreement(storeId, type) of MemberCardOrderAgreement.kt.
    private fun orderAgreementCoroutine(storeId: String?, presenter: MemberCardPresenter, type: Int): suspend CoroutineScope.() -> Unit =
        { presenter.orderAgreement(storeId, type) }

    /**
     * The two values are forwarded positionally to EContractStatusRequest, so productDetailType
     * may be null.
     */
    private fun getEContractStatusRequest(productType: Int, productDetailType: Int?): suspend () -> BaseResponse<String?> =
        { EContractStatusRequest(productType, productDetailType)() }

    /**
     * The declared ArrayList is what lets groupLessonList cast the result to MutableList.
     */
    private fun groupLessonListRequest(pageNum: Int, date: String): suspend () -> BaseResponse<ArrayList<GroupLessonBean>?> =
        { GroupLessonListRequest(pageNum, date)() }

    private fun groupUsedDateListRequest(startTime: String, endTime: String): suspend () -> BaseResponse<ArrayList<String>?> =
        { GroupUsedDateListRequest(startTime, endTime)() }

    /**
     * storeInfoBlock is called with no arguments.
     */
    private fun storeInfoRequest(): suspend () -> BaseResponse<StoreBean?> = { storeInfoBlock() }

    private fun hBLockerPRequest(lockerId: String): suspend () -> BaseResponse<OtherLockerBean?> = { OtherLockerRequest(lockerId)() }

    /**
     * The area id selects the price list; the ArrayList result matches the MutableList cast in
     * hBLockerPrice.
     */
    private fun hBLockerPriceRequest(areaId: String): suspend () -> BaseResponse<ArrayList<OLockerPriceBean>?> = { LockerPriceRequest(areaId)() }
}
