/*
 * Shows the detail of one member order and lets the user cancel it, pay for it, or open its e-sign
 * and agreement pages. The intent built by obtain carries the order id, type and launching state.
 * init reads them, and fetchData asks MainOrderDetailPresenter for the detail. The onOrderDetail
 * callback then fills the status and countdown, product block, checkout rows, order-info rows,
 * action buttons and agreement link, and finally requests the e-contract status. The other
 * presenter callbacks hide the loading indicator and drive the next step. The isContractStatus
 * field, written by onGetContractStatus, decides whether the sign button appears and where the
 * agreement link leads.
 */
package cn.welviren.customer.ui.mine.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.base.AccessCheckWebActivity
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.bean.OrderRefundPartListBean
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.fragment.self.order.FmMyOrderPresenter
import cn.welviren.customer.ui.home.IGetEContractStatusDetail
import cn.welviren.customer.ui.mine.MainOrderPurchaseAgreement
import cn.welviren.customer.ui.pay.CardOrderDetailActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSpanTextClick
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.util.dialog.CSDialogStandard4List
import cn.welviren.customer.util.rv.LinearSpaceItemDecoration
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSStandardRowBlock
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.GzBtmDialogPayLisener
import cn.welviren.customer.widget.datepicker.CSDateUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

//订单详情
class MineOrderDetailActivity : BasePayActivity(),
        IMineOrderDetail,
        IMineOrderCanceled,
        IMineOrderExecutePayInfo,
        IMineOrderLockerState,
        IGetEContractStatusDetail {

    /**
     * Builds launch intents for this screen, including the links from an "other" order to its
     * related order.
     */
    companion object {
        /**
         * The three extra keys written here are the ones init and fetchData read back. Callers
         * that pass -1 as orderState, as the related-order link does, never turn on the refund
         * flag in fetchData.
         */
        fun obtain(c: Context, orderId: String, type: MineOrderType, orderState: Int): Intent {
            return Intent(c, MineOrderDetailActivity::class.java)
                    .putExtra("orderId", orderId)
                    .putExtra("orderState", orderState)
                    .putExtra("type", type)
        }
    }

    //订单超时倒计时
    private var disposableCountDown: Disposable? = null
    /**
     * Set only by onGetContractStatus. Read when the sign button's visibility is chosen and again
     * each time the agreement link is tapped, so a tap always uses the latest response.
     */
    private var isContractStatus = false

    /**
     * Handles detail, cancel, checkout, locker-state and contract-status requests. Its results
     * come back through the interfaces this class implements.
     */
    private val presenter = MainOrderDetailPresenter()
    /**
     * Used only for paying zero-amount orders through zeroOrderPay.
     */
    private val zeroOrderPresenter = FmMyOrderPresenter()

    override fun layoutResId(): Int = R.layout.activity_mine_order_detail

    /**
     * Filled from the intent in init and sent with every detail request.
     */
    private var orderId = ""
    /**
     * Picks the badge, cover, labels and checkout rows. It is taken from the intent and is not
     * updated from the loaded detail.
     */
    private var orderType = MineOrderType.MEMBERCARD_SHIP

    /**
     * Both presenters must be attached before fetchData sends the first request, because their
     * callbacks land on this activity.
     */
    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.amod_title).leftImage()?.setOnClickListener { finish() }

        orderId = intent.getStringExtra("orderId") ?: ""
        // A missing extra, or one that is not a MineOrderType, falls back to MEMBERCARD_SHIP.
        orderType = intent.getSerializableExtra("type") as? MineOrderType ?: MineOrderType.MEMBERCARD_SHIP

        presenter.attach(this)
        zeroOrderPresenter.attach(this)
        loadingHide()

        fetchData()
    }

    /**
     * Also called again from onActivityResult after the e-sign page returns OK, which re-runs
     * every execute step on fresh data.
     */
    fun fetchData() {
        loading()
        val oSate = intent.getIntExtra("orderState", 0)
        // The last argument is true only when the launching state was 7, the status the checkout
        // section labels as refunded.
        presenter.mineOrderDetail(orderId, orderType, oSate == 7)
    }

    /**
     * The order of these calls matters. setMOrderId must run before the sign button or agreement
     * link builds its URL from mOrderId. The contract-status request goes last because its
     * callback reads the same bean.
     */
    override fun onOrderDetail(b: MainOrderDetailBean?) {
        loadingHide()
        // A null bean or null memberOrderId gives "0".
        setMOrderId((b?.memberOrderId ?: 0).toString())
        //订单状态 别名
        executeOrderStateAndCountDown(b)
        executeProductInfo(b)
        executeCheckoutInfo(b)
        executeOrderInfo(b)
        executeToPayOrCancel(b)
        executeAgreements(b)
        //获取合同状态
        presenter.getEContractStatus(b?.type ?: 0, b?.productDetailType, b)
    }

    /**
     * Opened from the refund-channel row's callback in executeOrderInfo. A null refundList shows
     * an empty list, the body is capped at 200dp, and only a confirm button is offered.
     */
    private fun dialogRefundSubList(b: MainOrderDetailBean) {
        val list = b.refundList ?: arrayListOf<OrderRefundPartListBean>()
        val adapter = DialogRefundAdapter(this, b, list)
        CSDialogStandard4List.with()
                .adapter(adapter)
                .contentMaxHeight(CSSysUtil.dp2px(this, 200f))
                .hideLeftBtn()
                .title("退款详情")
                .bright(rstr(R.string.btn_ok)) { d, _, _ -> d.dismiss() }
                .show(supportFragmentManager)
    }

    /**
     * The message stays for 1500 ms, and then the callback closes the screen.
     */
    override fun onOrderCanceled(orderId: String) {
        loading("取消成功", false, 1500, 0, { finish() })
    }

    /**
     * Reached after payment type 8 in executePay calls presenter.checkoutOrder. The returned
     * request is handed to payOrderMini.
     */
    override fun onPayInfo(b: OrderSubPayBean?) {
        loadingHide()
        payOrderMini(b?.appPayRequest.toString())
    }

    /**
     * A status of "0" opens the payment sheet for the locker order. "1" means the locker is taken
     * and "2" means it was removed from sale; both, like any other value, only show a tip dialog.
     */
    override fun onLockerState(b: String?, src: MainOrderDetailBean) {
        loadingHide()

        if (b == "0") executePay(src)
        else {
            val tip = CSDialogSingleBtnTip.with().center()
                    .message(when (b) {
                        "1" -> "抱歉哦\n长租柜被占用，请购买其他长租柜"
                        "2" -> "抱歉哦\n长租柜已下架，请购买其他长租柜"
                        else -> "抱歉哦\n这个长租柜暂不可用，请购买其他长租柜"
                    })
                    .disableCancel().title("温馨提示")
                    .listen { d, _, _ -> d.dismiss() }
            tip.show(supportFragmentManager)
        }
    }

    //查看合同状态 0未签署 1已签署
    override fun onGetContractStatus(b: String?, detailBean: MainOrderDetailBean?) {
        // "40021" sets the flag and "40022" clears it. Any other value, including null, keeps
        // whatever an earlier response left.
        if (b == "40021") {
            isContractStatus = true
        } else if (b == "40022") {
            isContractStatus = false
        }
        // The sign button shows only when all three hold: orderStatus is 1, contractSinged is
        // exactly 0, and the flag is set. Every other case hides it.
        if (detailBean != null) {
            if (detailBean.orderStatus == 1) {//已支付
                if (detailBean.contractSinged != null && detailBean.contractSinged == 0
                    && isContractStatus) {//未签署
                    findViewById<CSTextView>(R.id.amod_order_complement_signed).visibility = View.VISIBLE
                } else {
                    findViewById<CSTextView>(R.id.amod_order_complement_signed).visibility = View.GONE
                }
            } else {
                findViewById<CSTextView>(R.id.amod_order_complement_signed).visibility = View.GONE
            }
        } else {
            findViewById<CSTextView>(R.id.amod_order_complement_signed).visibility = View.GONE
        }
    }

    /**
     * Shared failure callback for all presenter requests. It clears the loading indicator and
     * shows the error message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    private fun executeOrderStateAndCountDown(b: MainOrderDetailBean?) {
        // orderState() supplies a pair: the first value is used as a drawable resource for the
        // leading icon, and the second is the label text.
        b?.orderState()?.let {
            findViewById<CSTextView>(R.id.amod_order_state)
                    .setCompoundDrawables(rdr(it.first), null, null, null)
            findViewById<CSTextView>(R.id.amod_order_state).text = it.second
        }

        // The countdown runs only for statuses 0 and 2, the same statuses that show the pay and
        // cancel buttons in executeToPayOrCancel.
        if (b != null && b.orderStatus == 0 || b != null && b.orderStatus == 2) {
            // STORE_PRODUCT orders count from startTime. All other types count from updateTime.
            val t = when (orderType) {
                MineOrderType.STORE_PRODUCT -> b.startTime
                else -> b.updateTime
            }

            var dtime = CSDateUtils.parse(t ?: "", "yyyy-MM-dd HH:mm:ss").time
            // The deadline is one hour after that time, so this leaves the milliseconds remaining.
            // Example: updateTime 10:00:00 and now 10:20:00 gives 3,600,000 minus 1,200,000, which
            // is 2,400,000 ms.
            dtime += 3600 * 1000 - System.currentTimeMillis()
            // A passed deadline becomes 0. The countdown then shows 0 seconds once and goes
            // straight to the timeout dialog.
            if (dtime < 0 || dtime > System.currentTimeMillis()) dtime = 0

            // The interval ticks every second from 0, and take keeps it alive for dtime/1000+1
            // seconds. The map turns tick n into remaining seconds. Example: 2,400,000 ms gives
            // about 2401 ticks, showing 2400, 2399 and so on down to 0.
            disposableCountDown = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .take(dtime / 1000 + 1, TimeUnit.SECONDS)
                    .map { dtime / 1000 - it }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        val ssb = SpannableStringBuilder()
                        ssb.append("剩余")
                        // Minutes appear only from 60 seconds upward. Example: 2400 shows
                        // "剩余40分0秒…", while 59 shows "剩余59秒…".
                        if (it / 60 > 0) {
                            val fm = SpannableString((it / 60).toString())
                            fm.setSpan(ForegroundColorSpan(Color.parseColor("#F14342")), 0, fm.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            ssb.append(fm)
                            ssb.append("分")
                        }
                        val fs = SpannableString((it % 60).toString())
                        fs.setSpan(ForegroundColorSpan(Color.parseColor("#F14342")), 0, fs.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        ssb.append(fs)
                        ssb.append("秒后订单自动取消")
                        findViewById<CSTextView>(R.id.amod_topay_count_down).text = ssb
                    }
                    .doOnComplete {
                        findViewById<CSTextView>(R.id.amod_topay_count_down).text = ""
                        val tip = CSDialogSingleBtnTip.with()
                                .message("订单已超时,请重新下单").center()
                                .disableCancel()
                                .btnTxt(rstr(R.string.btn_confirm2))
                                .listen { d, _, _ ->
                                    d.dismiss()
                                    finish()
                                }
                        tip.show(supportFragmentManager)
                    }
                    .doOnError {
                        findViewById<CSTextView>(R.id.amod_topay_count_down).text = ""
                    }
                    .subscribe()
        } else {
            // For other statuses, any running countdown is stopped and its text cleared.
            disposableCountDown?.dispose()
            findViewById<CSTextView>(R.id.amod_topay_count_down).text = ""
        }

        // The listener is attached on every load, whether or not onGetContractStatus later shows
        // the button. Request code 4401 is what onActivityResult checks before refetching.
        findViewById<CSTextView>(R.id.amod_order_complement_signed).setOnClickListener {
            startActivityForResult(AccessCheckWebActivity.obtain(this,
                    "电子签署", Constants.getDescribe(mOrderId, 0), orderType), 4401)
        }
    }

    private fun executeProductInfo(b: MainOrderDetailBean?) {
        val storeName = SpannableStringBuilder()
        // The club name and a "·" separator are colored and bold. The store name after them is
        // appended without spans.
        storeName.append(SpannableString((b?.clubName ?: "") + "·").apply {
            setSpan(ForegroundColorSpan(Color.parseColor("#BDB197")), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        storeName.append(b?.storeName ?: "")
        findViewById<CSStandardRowBlock>(R.id.amod_order_info_store).eleStart()?.text = storeName

        if (orderType == MineOrderType.MEMBERCARD_SHIP) {
            findViewById<CSTextView>(R.id.amod_order_product_cover_badge).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.amod_order_product_cover_badge).text = b?.cardType ?: ""
            // With no cardStoreNameC, a fixed color is used. A null background or icon falls back
            // to resource 0.
            findViewById<CSTextView>(R.id.amod_order_product_cover_badge).setTextColor(b?.cardStoreNameC
                    ?: Color.parseColor("#FFB29168"))
            findViewById<CSTextView>(R.id.amod_order_product_cover_badge).setBackgroundResource(b?.cardStoreSBg ?: 0)
            findViewById<CSTextView>(R.id.amod_order_product_cover_badge).setCompoundDrawables(rdr(b?.cardStoreIcon
                    ?: 0), null, null, null)
        } else if (orderType == MineOrderType.STORED_CARD) {
            findViewById<CSTextView>(R.id.amod_order_product_cover_badge).visibility = View.VISIBLE
            // The returned triple supplies the background resource, the leading drawable and the
            // text color. If it is null, the badge is shown but left unstyled.
            b?.obtainStoredCardTypeStyle(this)?.let {
                // The badge text depends only on isSupportOnlySingleStore.
                findViewById<CSTextView>(R.id.amod_order_product_cover_badge)
                        .text = rstr(if (b.isSupportOnlySingleStore)
                            R.string.stored_card_product_support_single_store
                        else
                            R.string.stored_card_product_support_muilt_store)
                findViewById<CSTextView>(R.id.amod_order_product_cover_badge)
                        .setBackgroundResource(it.first)
                findViewById<CSTextView>(R.id.amod_order_product_cover_badge)
                        .setCompoundDrawables(it.second, null, null, null)
                findViewById<CSTextView>(R.id.amod_order_product_cover_badge)
                        .setTextColor(it.third)
            }
        } else if (orderType == MineOrderType.COACH) {
            // productDetailType 10 selects the multi-coach label. Anything else, including a null
            // bean, selects the single label.
            findViewById<CSTextView>(R.id.amod_order_product_cover_bottom_tip).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.amod_order_product_cover_bottom_tip)
                    .text = rstr(
                            if (b?.productDetailType == 10) R.string.main_lesson_multi_coach_type_multi
                            else R.string.main_lesson_multi_coach_type_single
                    )
        } else if (orderType == MineOrderType.SWIM_COACH) {
            findViewById<CSTextView>(R.id.amod_order_product_cover_bottom_tip).visibility = View.VISIBLE
            // For swim lessons, the multi-coach label is chosen by productDetailType 12 instead.
            findViewById<CSTextView>(R.id.amod_order_product_cover_bottom_tip)
                    .text = rstr(
                            if (b?.productDetailType == 12) R.string.main_swimlesson_multi_coach_type_multi
                            else R.string.main_swimlesson_multi_coach_type_single
                    )
        }

        //封面 长租柜不使用后台提供的 使用默认
        val defCover = b?.coverLocalRes(orderType) ?: R.mipmap.icon_place_holder_reactangle_corner5
        when (orderType) {
            MineOrderType.STORE_PRODUCT,
            MineOrderType.PACKLSN -> CSImageLoader.display(
                    findViewById(R.id.amod_order_product_cover),
                    Uri.parse(b?.thumb ?: ""),
                    defCover, false, true, 6
            )
            MineOrderType.COACH,
            MineOrderType.SWIM_COACH,
            MineOrderType.GROUP_COURSE -> CSImageLoader.display(
                    findViewById(R.id.amod_order_product_cover),
                    Uri.parse(b?.thumb ?: ""),
                    defCover, false, true, 6
            )
            // Deposits load productImg and fall back to a fixed deposit placeholder instead of
            // defCover.
            MineOrderType.DEPOSIT -> CSImageLoader.display(
                    findViewById(R.id.amod_order_product_cover),
                    Uri.parse(b?.productImg ?: ""),
                    R.mipmap.icon_deposit_def,
                    false, true, 6
            )
            else -> CSImageLoader.display(
                    findViewById(R.id.amod_order_product_cover),
                    defCover,
                    defCover, false, true, 6
            )
        }

        findViewById<CSStandardRowBlock>(R.id.amod_order_product_name).eleStart()?.text = b?.name ?: ""

        val extra = SpannableStringBuilder()
        when (orderType) {
            MineOrderType.COACH,
            MineOrderType.SWIM_COACH,
            MineOrderType.GROUP_COURSE -> extra.append("教练:").append(b?.instructorName ?: "")
            MineOrderType.MEMBERCARD_SHIP -> {
                // Types 1 and 3 are count cards and show entranceTimes. Types 2 and 4 are period
                // cards, where validDayNum of -1 reads as permanent. Example: type 2 with
                // validDayNum 30 gives "单人期限卡/30天". Any other type adds nothing.
                extra.append(when (b?.productDetailType) {
                    1 -> "单人次卡/" + b.entranceTimes + "次"
                    2 -> if (b.validDayNum == -1) "单人期限卡/永久有效" else "单人期限卡/" + b.validDayNum + "天"
                    3 -> "团体次卡/" + b.entranceTimes + "次"
                    4 -> if (b.validDayNum == -1) "团体期限卡/永久有效" else "团体期限卡/" + b.validDayNum + "天"
                    else -> ""
                })
            }
            // The face value is shown as a 14sp grey "面值:", then a bold red 14sp "¥", then the
            // 20sp bold red amount in the DIN font. A null faceValue shows 0.
            MineOrderType.STORED_CARD -> {
                extra.append(SpannableString("面值:").apply {
                    setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@MineOrderDetailActivity, 14f)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(rcolor(R.color.color_555555)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                })

                extra.append(SpannableString("¥").apply {
                    setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@MineOrderDetailActivity, 14f)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                })

                extra.append(SpannableString(CSSysUtil.formatNum(b?.faceValue ?: 0.toDouble())).apply {
                    setSpan(CsSpanTypeface("", ResourcesCompat.getFont(this@MineOrderDetailActivity, R.font.din_bold_alternate),CSSysUtil.sp2px(this@MineOrderDetailActivity, 20f)),0,length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@MineOrderDetailActivity, 20f)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                })
            }
            else -> extra.append("")
        }
        findViewById<CSStandardRowBlock>(R.id.amod_order_product_extra0).eleStart()?.text = extra

        // A fixed category label per order type. Any type not listed shows an empty string.
        findViewById<CSStandardRowBlock>(R.id.amod_order_product_extra1).eleStart()?.text = when (orderType) {
            MineOrderType.STORE_PRODUCT -> "门店商品"
            MineOrderType.COACH -> "私教课"
            MineOrderType.SWIM_COACH -> "泳教课"
            MineOrderType.GROUP_COURSE -> "团操课"
            MineOrderType.MEMBERCARD_SHIP -> "会籍卡"
            MineOrderType.STORED_CARD -> "储值卡"
            MineOrderType.PACKLSN -> "课程包"
            MineOrderType.DEPOSIT -> "定金"
            MineOrderType.LOCKER -> "长租柜"
            MineOrderType.OTHER -> "其他"
            else -> ""
        }

        // Quantity on the right, such as "x2". A null number shows "x0".
        findViewById<CSStandardRowBlock>(R.id.amod_order_product_extra1).eleEnd()?.text = SpannableString("x${b?.number ?: 0}")
    }

    /**
     * Builds an amount as an 11sp "¥" prefix, with "-" added when isNegative is true, followed by
     * the formatNum text. The whole string is then red and bold when isTotal is true, and grey and
     * normal otherwise.
     */
    private fun stylePrice(activity: MineOrderDetailActivity, price: Double, isNegative: Boolean = false, isTotal: Boolean = false): CharSequence {
        val ssb = SpannableStringBuilder()

        ssb.append(SpannableString((if (isNegative) "-" else "") + "¥").apply {
            setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(activity, 11f)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        ssb.append(SpannableString(CSSysUtil.formatNum(price, isNeedZero = true)))

        // Wrapping the builder in a SpannableString keeps the prefix's size span and lets the
        // color and weight cover the full text.
        return SpannableString(ssb).apply {
            setSpan(ForegroundColorSpan(activity.rcolor(if (isTotal) R.color.red_f13c3b else R.color.grey_555555)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(if (isTotal) Typeface.BOLD else Typeface.NORMAL), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Rows for the checkout list. The order they are added in is the order they are displayed in.
     */
    private val dataCheckout = arrayListOf<Pair<String, CharSequence>>()
    private fun executeCheckoutInfo(b: MainOrderDetailBean?) {
        // Cleared on each load so a refetch after signing does not duplicate rows.
        if (dataCheckout.isNotEmpty()) dataCheckout.clear()

        //课程日期
        if (orderType == MineOrderType.GROUP_COURSE) {
            dataCheckout.add(Pair(rstr(R.string.mine_order_detail_lesson_date), b?.courseDate
                    ?: ""))
        }
        //长租柜体验区域
        if (orderType == MineOrderType.LOCKER) {
            dataCheckout.add(Pair(rstr(R.string.mine_order_detail_locker_region), b?.areaName ?: ""))
        }
        //次卡总次数
        if (orderType == MineOrderType.MEMBERCARD_SHIP && (b?.productDetailType == 1
                        || b?.productDetailType == 3)) {
            dataCheckout.add(Pair(rstr(R.string.mine_order_detail_valid_times)
                    , "${b.entranceTimes}${rstr(R.string.unit_times)}"))
        }
        //有效天数
        if (orderType == MineOrderType.LOCKER
                || orderType == MineOrderType.MEMBERCARD_SHIP
                || orderType == MineOrderType.COACH
                || orderType == MineOrderType.SWIM_COACH
                || orderType == MineOrderType.PACKLSN
                || orderType == MineOrderType.STORED_CARD) {
            // A validDayNum of -1 shows as permanent. A null bean shows 0 followed by the day
            // unit.
            dataCheckout.add(Pair(rstr(R.string.mine_order_detail_valid_days)
                    , if (b?.validDayNum == -1) "永久有效" else "${b?.validDayNum ?: 0}${rstr(R.string.unit_day1)}"))
        }
        //打包课程购买次数（打包数量）
        if (orderType == MineOrderType.PACKLSN && (b?.entranceTimes ?: 0) > 0) {
            dataCheckout.add(Pair("购买次数", "${b?.entranceTimes ?: 0}${rstr(R.string.unit_times)}"))
        }
        //赠送信息
        if ((b?.giveAwayNum ?: 0) > 0) {
            if (orderType == MineOrderType.MEMBERCARD_SHIP || orderType == MineOrderType.OTHER) {
                if (b?.productDetailType == 1 || b?.productDetailType == 3) dataCheckout.add(Pair(rstr(R.string.mine_order_detail_present_times), b.giveAwayNum.toString() + rstr(R.string.unit_times)))
                else dataCheckout.add(Pair(rstr(R.string.mine_order_detail_present_days), "${b?.giveAwayNum ?: 0}${rstr(R.string.unit_day1)}"))
            }
            if (orderType == MineOrderType.COACH
                    || orderType == MineOrderType.SWIM_COACH
                    || orderType == MineOrderType.GROUP_COURSE) {
                dataCheckout.add(Pair(rstr(R.string.mine_order_detail_present_lesson), "${b?.giveAwayNum ?: 0}${rstr(R.string.unit_lesson)}"))
            }
            if (orderType == MineOrderType.LOCKER
                    || orderType == MineOrderType.SHOWER) {
                dataCheckout.add(Pair(rstr(R.string.mine_order_detail_present_times), "${b?.giveAwayNum ?: 0}${rstr(R.string.unit_times)}"))
            }
        }
        //会籍卡剩余请假天数
        if (orderType == MineOrderType.MEMBERCARD_SHIP) {
            dataCheckout.add(Pair(rstr(R.string.mine_order_detail_leave_days)
                    , "${b?.surplusLeaveDays ?: 0}${rstr(R.string.unit_day1)}"))
        }
        //价格及折扣
        dataCheckout.add(Pair(rstr(R.string.mine_order_detail_price_total)
                , stylePrice(this, (b?.price ?: 0.0) * (b?.number ?: 0), isNegative = false, isTotal = false)))
        //会籍卡补差
        if (orderType == MineOrderType.MEMBERCARD_SHIP && b?.source == 6) {
            dataCheckout.add(Pair(rstr(R.string.mine_order_detail_origin_card)
                    , stylePrice(this, b.deductionAmount ?: 0.0, isNegative = true, isTotal = false)))
        }
        //优惠券
        if (orderType != MineOrderType.DEPOSIT && (b?.promoteReduceAmount ?: 0.0) > 0.0) {
            dataCheckout.add(Pair(rstr(R.string.mine_order_detail_price_discount)
                    , stylePrice(this, b?.promoteReduceAmount ?: 0.0, isNegative = true, isTotal = false)))
        }
        //储值卡
        if ((b?.valueCardPayAmount ?: 0.0) > 0.0) {
            dataCheckout.add(Pair(rstr(R.string.mine_order_detail_price_storedcard_discount)
                    , stylePrice(this, b?.valueCardPayAmount ?: 0.0, isNegative = true, isTotal = false)))
        }
        //定金抵扣
        if ((b?.depositTotalAmount ?: 0.0) > 0.0) {
            dataCheckout.add(Pair(rstr(R.string.mine_order_detail_price_deposit)
                    , stylePrice(this, b?.depositTotalAmount ?: 0.0, isNegative = true, isTotal = false)))
        }
        //实付金额
        when (b?.orderStatus) {
            7 -> {//已退款
                dataCheckout.add(Pair(rstr(R.string.mine_order_detail_price_actual)
                        , stylePrice(this, b.actualAmount, isNegative = false, isTotal = true)))
                dataCheckout.add(Pair(rstr(R.string.mine_order_detail_price_refund)
                        , stylePrice(this, b.refundAmount, isNegative = false, isTotal = true)))
            }
            9 -> {//已部分退款
                dataCheckout.add(Pair(rstr(R.string.mine_order_detail_price_actual)
                        , stylePrice(this, b.actualAmount, isNegative = false, isTotal = true)))
                // With refund parts present, the refund is their sum, and null part amounts count
                // as 0. Example: parts of 30.0 and 20.5 give 50.5. With no parts, refundAmount is
                // shown.
                val reCat = if (b.refundList.isNullOrEmpty()) b.refundAmount else {
                    b.refundList?.sumByDouble { it.paymentActualAmount ?: 0.0 } ?: 0.0
                }
                dataCheckout.add(Pair(rstr(R.string.mine_order_detail_price_refund)
                        , stylePrice(this, reCat, isNegative = false, isTotal = true)))
            }
            1 -> {//已支付
                dataCheckout.add(Pair(rstr(R.string.mine_order_detail_price_actual)
                        , stylePrice(this, b.actualAmount, isNegative = false, isTotal = true)))
            }
            else -> {
                dataCheckout.add(Pair(rstr(R.string.mine_order_detail_price_need)
                        , stylePrice(this, b?.actualAmount ?: 0.0, isNegative = false, isTotal = true)))
            }
        }

        findViewById<RecyclerView>(R.id.amod_checkout_info_list).let {
            it.layoutManager = LinearLayoutManager(this@MineOrderDetailActivity)
            // The spacing decoration is added only once, so refetches do not stack extra gaps. The
            // row count it receives is the one from the first load.
            if (it.itemDecorationCount <= 0) {
                it.addItemDecoration(LinearSpaceItemDecoration(
                        CSSysUtil.dp2px(this@MineOrderDetailActivity, 12f), dataCheckout.size
                ))
            }
            // A new adapter is set on every load, so the list always shows the freshly built rows.
            it.adapter = CheckoutInfoAdapter(this, dataCheckout)
        }
    }

    private val dataOrderInfo = arrayListOf<Pair<String, CharSequence>>()
    private fun executeOrderInfo(b: MainOrderDetailBean?) {
        if (dataCheckout.isNotEmpty()) dataOrderInfo.clear()

        //基本信息
        dataOrderInfo.add(Pair(rstr(R.string.mine_order_detail_no)
                , (b?.memberOrderId ?: 0).toString()))//订单编号
        dataOrderInfo.add(Pair(rstr(R.string.mine_order_detail_create_time)
                , b?.startTime ?: ""))//创建时间
        // The push-creator row appears only for orders with source 2.
        if (b?.source == 2) dataOrderInfo.add(Pair(rstr(R.string.mine_order_detail_push_creator), b.userName))//推送创建人
        //支付信息
        if (b?.orderStatus == 1 || b?.orderStatus == 7 || b?.orderStatus == 9) {//已支付
            dataOrderInfo.add(Pair(rstr(R.string.mine_order_detail_pay_time)
                    , b.paymentTime))//支付时间
            dataOrderInfo.add(Pair(rstr(R.string.mine_order_detail_pay_channel)
                    , b.obtainPayChannelName()))//支付渠道
        }
        //退款信息
        if (b?.orderStatus == 7 || b?.orderStatus == 9) {//已退款 已部分退款
            dataOrderInfo.add(Pair(rstr(R.string.mine_order_detail_refund_time)
                    , if (b.refundList.isNullOrEmpty()) b.refundTime else (b.refundList?.get(0)?.paymentStartTime ?: "")))//退款时间
            dataOrderInfo.add(Pair(rstr(R.string.mine_order_detail_refund_channel)
                    , b.subRefundTypeFormat { dialogRefundSubList(b) }))//退款渠道
        }
        //关联订单
        if (orderType == MineOrderType.OTHER && b != null && !b.productId.isNullOrEmpty()) {
            // The related order id becomes a clickable span.
            dataOrderInfo.add(Pair(rstr(R.string.mine_order_detail_link_order), SpannableString(b.productId.toString()).apply {
                setSpan(object : CSSpanTextClick(rcolor(R.color.grey_555555), false, true) {
                    override fun onClick(widget: View) {
                        // productId was checked to be non-empty just above. The new screen opens
                        // as a member-card order when productDetailType is 7, otherwise as a coach
                        // order, and receives orderState -1.
                        startActivity(obtain(this@MineOrderDetailActivity, b.productId!!
                                , if (b.productDetailType == 7) MineOrderType.MEMBERCARD_SHIP else MineOrderType.COACH, -1))
                    }
                }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }))
        }

        findViewById<RecyclerView>(R.id.amod_order_info_list).let {
            it.layoutManager = LinearLayoutManager(this@MineOrderDetailActivity)
            if (it.itemDecorationCount <= 0) {
                it.addItemDecoration(LinearSpaceItemDecoration(
                        CSSysUtil.dp2px(this@MineOrderDetailActivity, 12f), dataOrderInfo.size
                ))
            }
            it.adapter = OrderInfoAdapter(this, dataOrderInfo)
        }
    }

    /**
     * Statuses 0 and 2 show the cancel and pay buttons. All other statuses hide the button
     * container.
     */
    private fun executeToPayOrCancel(b: MainOrderDetailBean?) {
        if (b?.orderStatus == 0 || b?.orderStatus == 2) {
            findViewById<ConstraintLayout>(R.id.amod_order_button_container).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.amod_order_btn_cancel_order).setOnClickListener {
                CSDialogStandard.with().center()
                        .message("确认取消该笔订单吗")
                        .bleft("手滑了") { d, _, _ -> d.dismiss() }
                        .bright(rstr(R.string.btn_confirm2)) { d, _, _ ->
                            loading()
                            // A successful cancel arrives at onOrderCanceled, and a failure
                            // arrives at onFailed.
                            presenter.cancelOrder(b.memberOrderId)
                            d.dismiss()
                        }
                        .show(supportFragmentManager)
            }
            findViewById<CSTextView>(R.id.amod_order_btn_paynow).setOnClickListener {
                // Type 4 is a locker order. A zero-amount order asks for confirmation and then
                // calls zeroOrderPay. Any other amount first checks the locker through
                // checkLockerState, whose answer arrives at onLockerState.
                if (b.type == 4) {//长租柜
                    if (b.isZeroOrder) {
                        CSDialogStandard.with().message(rstr(R.string.order_zero_pay_tip))
                                .center()
                                .bleft(rstr(R.string.btn_cancel)) { d, _, _ -> d.dismiss() }
                                .bright(rstr(R.string.btn_confirm)) { d, _, _ ->
                                    d.dismiss()
                                    loading()
                                    zeroOrderPresenter.zeroOrderPay(4, b.memberOrderId, ZeroOrderPayTypeFourHandler(this))
                                }
                                .show(supportFragmentManager)
                    } else presenter.checkLockerState(b.memberOrderId, b)
                } else {
                    // Types 1, 2, 7 and 8 are paid on CardOrderDetailActivity, with this order's
                    // id, a mapped order type and its status.
                    if (b.type == 1) {//会籍卡
                        startActivity(CardOrderDetailActivity.obtain(this, b.memberOrderId.toString(), MineOrderType.MEMBERCARD_SHIP, b.orderStatus))
                    } else if (b.type == 2) {//商品购买
                        // Product purchases are mapped by productDetailType: 5 or 10 become COACH,
                        // 11 becomes SWIM_COACH, 6 becomes GROUP_COURSE, and anything else becomes
                        // OTHER.
                        val t = when {
                            b.productDetailType == 5
                                    || b.productDetailType == 10 -> MineOrderType.COACH
                            b.productDetailType == 11 -> MineOrderType.SWIM_COACH
                            b.productDetailType == 6 -> MineOrderType.GROUP_COURSE
                            else -> MineOrderType.OTHER
                        }
                        startActivity(CardOrderDetailActivity.obtain(this, b.memberOrderId.toString(), t, b.orderStatus))
                    } else if (b.type == 7) {//课程包
                        startActivity(CardOrderDetailActivity.obtain(this, b.memberOrderId.toString(), MineOrderType.PACKLSN, b.orderStatus))
                    } else if (b.type == 8) {//储值卡
                        startActivity(CardOrderDetailActivity.obtain(this, b.memberOrderId.toString(), MineOrderType.STORED_CARD, b.orderStatus))
                    } else {
                        // 0元订单 补支付
                        if (b.isZeroOrder) {
                            CSDialogStandard.with().message(rstr(R.string.order_zero_pay_tip))
                                    .center()
                                    .bleft(rstr(R.string.btn_cancel)) { d, _, _ -> d.dismiss() }
                                    .bright(rstr(R.string.btn_confirm)) { d, _, _ ->
                                        d.dismiss()
                                        loading()
                                        // Zero-amount orders of the remaining types confirm first
                                        // and call zeroOrderPay with ZeroOrderPayOtherHandler.
                                        // Non-zero orders go to the in-page pay sheet.
                                        zeroOrderPresenter.zeroOrderPay(4, b.memberOrderId, ZeroOrderPayOtherHandler(this))
                                    }
                                    .show(supportFragmentManager)
                        } else {
                            executePay(b)
                        }
                    }
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.amod_order_button_container).visibility = View.GONE
        }
    }

    /**
     * Shared by the pay button and by onLockerState's "0" case. It hides loading, records the
     * order source with the base class, and then shows the pay sheet with the actual amount and
     * the store and club ids.
     */
    private fun executePay(b: MainOrderDetailBean) {
        loadingHide()
        setOrderSource(b.source ?: 0)
        CSBtmDialogPayView.with(this, CSSysUtil.formatNum(b.actualAmount, isNeedZero = true), 5)
                .orderStoreId(b.storeId)
                .orderClubId(b.clubId)
                .listener(object : GzBtmDialogPayLisener {
                    override fun toNativePay(payType: Int) {
                        // Types 1, 81 and 7 call the base-class pay methods directly with the
                        // order id. Type 8 first requests pay info from the presenter, which
                        // continues in onPayInfo. Any other type does nothing.
                        when (payType) {
                            1 -> payOrderWxLocal(b.memberOrderId.toString())
                            81 -> payOrderAlipayLocal(b.memberOrderId.toString())
                            7 -> payOrderWx(b.memberOrderId.toString())
                            8 -> {
                                loading()
                                presenter.checkoutOrder(payType, b.memberOrderId)
                            }
                            else -> {
                            }
                        }
                    }

                })
                .show(supportFragmentManager)
    }

    private fun executeAgreements(b: MainOrderDetailBean?) {
        // An empty or missing agreementText makes the link INVISIBLE, so it still keeps its space
        // in the layout.
        if (b?.agreementText.isNullOrEmpty()) findViewById<CSTextView>(R.id.amod_order_agreements).visibility = View.INVISIBLE
        else {
            findViewById<CSTextView>(R.id.amod_order_agreements).visibility = View.VISIBLE
            // LinkMovementMethod is what lets the clickable span below receive taps.
            findViewById<CSTextView>(R.id.amod_order_agreements).movementMethod = LinkMovementMethod.getInstance()
            val agrText = SpannableStringBuilder()
            agrText.append("购买时您已同意")
            SpannableString("《购买协议》").let {
                it.setSpan(ForegroundColorSpan(rcolor(R.color.green_33be75)), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The span is given the same green as the text color span applied just above it.
                it.setSpan(object : CSSpanTextClick(rcolor(R.color.green_33be75), false) {
                    override fun onClick(widget: View) {
                        // When the contract flag is set, the link opens the e-sign viewer.
                        // Otherwise it shows agreementText locally, with "<br>" turned into
                        // newlines and "&nbsp;" into spaces.
                        if (isContractStatus) {//查看合同
                            // Builds its URL with the same getDescribe helper the sign button
                            // uses, but passes 1 where the sign button passes 0.
                            startActivity(AccessCheckWebActivity.obtain(this@MineOrderDetailActivity,
                                    "电子签署", Constants.getDescribe(mOrderId, 1), orderType))
                        } else {
                            startActivity(MainOrderPurchaseAgreement.obtain(this@MineOrderDetailActivity,
                                    b?.agreementText?.replace("<br>", "\n")?.replace("&nbsp;", " ") ?: ""))
                        }

                    }
                }, 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                agrText.append(it)
            }
            findViewById<CSTextView>(R.id.amod_order_agreements).text = agrText
        }
    }

    /**
     * Intentionally empty. Agreement text comes from the order detail instead.
     */
    override fun onDataAgreement(b: String?) {}

    /**
     * When the base class reports a payment failure, this screen simply closes.
     */
    override fun extendPayStateFailed() {
        finish()
    }

    /**
     * Stopping the countdown here keeps its timeout dialog from appearing after the activity is
     * gone.
     */
    override fun destroy() {
        super.destroy()
        disposableCountDown?.dispose()
    }

    override fun activityResult(activityResult: ActivityResult) {}

    /**
     * Only the e-sign page started with request code 4401, when it returns RESULT_OK, triggers a
     * full reload, which also re-queries the contract status.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4401 && resultCode == Activity.RESULT_OK) {
            fetchData()
        }
    }
}
