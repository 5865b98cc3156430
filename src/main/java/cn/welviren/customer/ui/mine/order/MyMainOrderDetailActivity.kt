/*
 * Shows one order's full detail and lets an unpaid order be cancelled or paid, for membership
 * cards, courses, shower, locker, commission and store-product orders. init reads the order kind,
 * status and id from the launching intent, and initData sends the matching detail request through
 * MainOrderDetailPresenter. Each detail callback hides loading, stores the bean in data and fills
 * the screen, either through one of the adapter methods or inline, setting labels, row visibility,
 * amounts and click listeners by orderStatus. Orders with status 0 or 2 start an Rx countdown that
 * ends in a timeout dialog closing the screen; the disposable is released when a new countdown
 * starts and in onDestroy. Pay clicks confirm a pushed zero-amount order through
 * FmMyOrderPresenter, show a disabled pay panel when CommonPresenter reports the store cannot take
 * payment, or open a pay panel whose choice leads to payOrderWx or orderSubPay.
 */
package cn.welviren.customer.ui.mine.order

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.welviren.customer.R
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.fragment.self.order.FmMyOrderPresenter
import cn.welviren.customer.ui.main.CommonPresenter
import cn.welviren.customer.ui.mine.MainOrderPurchaseAgreement
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CsImgLoader
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CsNorDialog
import cn.welviren.customer.widget.GzBtmDialogPayLisener
import cn.welviren.customer.widget.camera_view.util.LogUtil
import cn.welviren.customer.widget.datepicker.CSDateUtils
import cn.welviren.customer.widget.round_img.CornerImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_my_main_order_detail.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

/**
 * Order detail screen: loads the order details by type and counts down
 * the remaining payment time of an unpaid order.
 *
 * describe: 我的主订单详情
 * @des 支持 课程、租柜{长期，自定义}、更衣{长期、自定义}
 *
 * String concatenation is used for every price and count label, so the lint warning is suppressed
 * for the whole class.
 */
@SuppressLint("SetTextI18n")
class MyMainOrderDetailActivity : BasePayActivity(), IMainOrderDetail, IOrderNomainProducts {

    /**
     * obtain returns a bare intent for this screen. Callers add the extras that init reads:
     * "type", "orderStatus", "productDetailType" and "memberOrderId". setCommissionAdapter uses it
     * to open a related order in a new instance of this same screen, so the screen can stack on
     * itself.
     */
    companion object {
        fun obtain(context: Context): Intent
        {
            return Intent(context, MyMainOrderDetailActivity::class.java)
        }

        // Closes the failure dialog and leaves the screen
        private fun onFailedDismiss(activity: MyMainOrderDetailActivity, dialog: Dialog, view: View) {
            // The dialog is dismissed while its activity is still alive, and only then is the
            // activity finished. onFailedConfirm is the only caller, so every failed request shown
            // by onFailed ends by leaving the screen.
            dialog.dismiss()
            activity.finish()
        }
    }

    //团课，月卡 1
    //私教课程 2
    //智能淋浴 3
    //智能存包 4
    //员工提成 5
    //非主单类产品 6
    var type = 0

    //待付款 待使用 已完成 已取消 已退款
    var status = -1

    //区分私教课程详情
    var productDetailType: Int = 0

    /**
     * Order id as text, taken from the "memberOrderId" extra in init and passed unchanged to
     * whichever detail request initData sends. The render methods never read it; they use the id
     * inside the returned bean.
     */
    var memberOrderId = ""

    /**
     * Detail of the order on screen, null until the first detail callback arrives. Every callback
     * assigns it before rendering, because the render methods check data's agreementText, and
     * later clicks such as payOrder, onLessonLock and the agreement links read data rather than
     * the bean captured at render time.
     */
    var data: MainOrderDetailBean? = null

    var tv_remaintime: TextView? = null

    private var timefromServer: String? = null

    private var countdownTime = 0L

    private var chaoshitime = 0L

    /**
     * Subscription of the running payment countdown. orderCountDown disposes the previous one
     * before storing the new one, and onDestroy disposes it, so only one timer writes the
     * countdown label at a time and no timeout dialog appears after the screen is gone.
     */
    private var disposable: Disposable? = null

    /**
     * Created and attached in init before initData runs, so every detail, cancel, locker and pay
     * request sent through it has this activity as its view. Calls use ?. so a request made before
     * init does nothing, while the pay paths use !! and expect init to have run.
     */
    internal var mainMinePresenter: MainOrderDetailPresenter? = null

    /**
     * Used only for checkStorePayEnable(clubId, storeId). The pair's first value decides whether
     * the pay panel can pay; when it is not true, the second value is handed to the panel as the
     * store contact.
     */
    private val commonePresenter: CommonPresenter = CommonPresenter()

    /**
     * Sends the zero-amount payment for pushed orders. Each call in this class passes 4 and the
     * order id, together with a completion lambda or a result callback object that ends the
     * loading shown before the call.
     */
    private var fmOrderPresenter: FmMyOrderPresenter = FmMyOrderPresenter()

    /**
     * 取消订单
     */
    fun orderCancel() {
        // Picks the order id from the section of data that matches type: the membership card
        // section for 1, the class section for 2, the shop section for 3, the cabinet section for
        // 4, and the bean's own memberOrderId for 6. The id field has a different name in each
        // section (memberOrderId, memberOrder, memberOrders).
        var orderId: String? = null
        when {
            //1会籍 2私教
            type == 1 ->
                //当类型为会籍
                if (data != null && data!!.memberCardDetailsDto != null) {
                    orderId = data!!.memberCardDetailsDto!!.memberOrderId
                }
            type == 2 -> {
                //当类型为私教
                if (data != null && data!!.clubClassesDto != null) {
                    orderId = data!!.clubClassesDto!!.memberOrderId
                }
            }
            type == 3 -> {
                //当类型为淋浴
                if (data != null && data!!.clubShopDto != null) {
                    orderId = data!!.clubShopDto!!.memberOrder
                }
            }
            type == 4 -> {
                //当类型为存包
                if (data != null && data!!.clothesCabinetDto != null) {
                    orderId = data!!.clothesCabinetDto!!.memberOrders
                }
            }
            type == 6 -> {
                //当类型为非主单类产品
                if (data != null) {
                    orderId = data!!.memberOrderId.toString()
                }
            }

        }
        // orderId must have been set by one of the branches above, and toLong needs it to hold
        // digits; the type-6 id comes from a number, so it always converts. The cancel request
        // goes through the same presenter call that setCancal uses.
        mainMinePresenter?.myOrderCancel(orderId!!.toLong())
    }

    /**
     * 显示取消确认dialog
     */
    fun showCancelDialog(view: View) {
//        type：会籍（1）、私教,团课,预约（2）、淋浴（3）、存包（4）、非主单类产品（6）
        if (status == 0 && (type == 1 || type == 2 || type == 3 || type == 4 || type == 6)) {
            //未付款
            CsNorDialog.attach(this)
                    .title("确认取消订单？")
                    .msg("订单取消后，可在我的-消息查看订单信息")
                    .btnCancel("我在想想"
                    ) { obj, _ ->
                        obj.dismiss()
                    }
                    .btnOk("确定"
                    ) { obj, _ ->
                        orderCancel()
                        // Reached only from the OK button, which exists only when status from the
                        // intent is 0 and type is 1, 2, 3, 4 or 6. orderCancel runs before the
                        // dialog closes, so the request is already sent when the dialog
                        // disappears; the other button only closes it.
                        obj.dismiss()
                    }
                    .play()
        }
    }

    fun toRefund(view: View) {
        var rawPrice: String? = null
        var orderId: String? = null
        //gymKind  0： 专业版 1：私密版
        //传入退款金额（原账户）：
        // 专业版   接口返回的memberPrice
        // 私密版   memberBalance
        when {
            //1会籍 2私教
            type == 1 -> {
                //会籍
                //子订单Id：
                //会籍： 会籍对象中的id
                if (data != null && data!!.memberCardDetailsDto != null) {
                    orderId = data!!.memberCardDetailsDto!!.memberOrderId
                } else {
                    rawPrice = "0"
                    orderId = "0"
                }

                if (data != null && data!!.memberOrderDto != null) {
                    rawPrice = data!!.memberOrderDto!!.totalPrice.toString()
                } else {
                    rawPrice = "0"
                }

            }
            type == 2 -> {
                //当类型为私教
                if (data != null && data!!.clubClassesDto != null) {
                    orderId = data!!.clubClassesDto!!.memberOrderId
                }

                if (data != null && data!!.memberOrderDto != null) {
                    rawPrice = data!!.memberOrderDto!!.totalPrice.toString()
                } else {
                    rawPrice = "0"
                }

            }
        }
    }

    /**
     * 初始化布局
     */
    override fun init() {
        // The three presenters are attached before initData sends its first request, so every
        // callback from them reaches this activity. All three share this activity as their view
        // for the lifetime of the screen.
        mainMinePresenter = MainOrderDetailPresenter()
        mainMinePresenter!!.attach(this)
        fmOrderPresenter.attach(this)
        commonePresenter.attach(this)

        // Missing extras fall back to 0 for type and productDetailType and to -1 for status.
        // status only gates showCancelDialog; what the screen shows as the state comes from the
        // bean's orderStatus, not from this extra.
        type = intent.getIntExtra("type", 0)
        status = intent.getIntExtra("orderStatus", -1)
        productDetailType = intent.getIntExtra("productDetailType", 0)
        // getStringExtra returns null for a missing extra, and Kotlin's toString on a null value
        // yields the text "null", which would then be sent as the order id.
        memberOrderId = intent.getStringExtra("memberOrderId").toString()

        initData()

        // leftImage is nullable and the !! expects the title widget to provide its left image.
        // Tapping it simply finishes this screen, with the countdown released in onDestroy.
        val left = findViewById<CSStandardBlockTitle>(R.id.my_main_order_detail_title).leftImage()
        left!!.setOnClickListener {
            finish()
        }
    }

    /**
     * 根据不同的类型
     * 调用不同的页面接口
     */
    internal fun initData() {
        // Each branch sends one presenter request for the order kind. All branches except 2 show
        // loading first, while every detail callback hides loading when it returns. Type 2 also
        // passes productDetailType and status to the list request. Any type outside 1 to 6 sends
        // nothing, so the layout keeps its defaults.
        when (type) {
        //会籍
            1 -> {
                loading()
                mainMinePresenter?.myOrderCardDetail(memberOrderId)
            }
        //私教课 正常未退款的，或正在审批的取结果调用列表接口拿详情
            2 -> mainMinePresenter?.myOrderListDetail(memberOrderId, productDetailType, status)
        //淋浴
            3 -> {
                loading()
                mainMinePresenter?.myOrderShowerDetail(memberOrderId)
            }
        //存包
            4 -> {
                loading()
                mainMinePresenter?.myOrderLockerDetail(memberOrderId)
            }
        //员工提成
            5 ->{
                loading()
                mainMinePresenter?.myOrderCommissionDetail(memberOrderId)
            }
        //非主单类产品
            6 -> {
                loading()
                mainMinePresenter?.orderDetailNoMainProduct(memberOrderId)
            }
        }
    }

    /**
     * Counts down to one hour after startTime. Example: start 10:00:00, now 10:40:00 gives start +
     * 3,600,000 − now = 1,200,000 ms, so the label starts at 1200 seconds, "剩余20分0秒后订单自动取消", and
     * drops by one second per tick. A null startTime is parsed as an empty string. Callers pass
     * updateTime for most orders and startTime for store-product orders.
     */
    private fun orderCountDown(startTime: String?) {
        var countDownSub = CSDateUtils.parse(startTime ?: "", "yyyy-MM-dd HH:mm:ss").time + (60 * 60 * 1000 - System.currentTimeMillis())
        // A deadline that has already passed, or a result larger than the current epoch time, is
        // clamped to 0. The label then shows 0分0秒 once and the timeout dialog follows when the
        // one-second window closes.
        if (countDownSub < 0 || countDownSub > System.currentTimeMillis()) {
            countDownSub = 0L
        }

        // A second render of the same screen would otherwise leave two timers writing the same
        // label and raising two timeout dialogs.
        disposable?.dispose()
        // interval emits 0, 1, 2 … starting immediately, take keeps only what arrives within
        // countDownSub/1000 + 1 seconds, and map turns tick n into seconds left, so 1200 seconds
        // left gives 1200 down to 0 and then completion. observeOn comes before doOnNext and
        // doOnComplete, so the label update and the dialog run on the main thread.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countDownSub / 1000 + 1, TimeUnit.SECONDS)
                .map { aLong -> countDownSub / 1000 - aLong }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { aLong ->
                    val sb = SpannableString("剩余" + aLong / 60 + "分" + aLong % 60 + "秒后订单自动取消")
                    // Only the numbers are colored: from just after 余 up to 分 covers the minutes,
                    // and from just after 分 up to 秒 the seconds. For 75 seconds the text is
                    // "剩余1分15秒后订单自动取消", so ranges [2,3) and [4,6) turn red.
                    sb.setSpan(ForegroundColorSpan(Color.parseColor("#F14342")), sb.indexOf("余") + 1, sb.indexOf("分"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    sb.setSpan(ForegroundColorSpan(Color.parseColor("#F14342")), sb.indexOf("分") + 1, sb.indexOf("秒"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The whole label is replaced with a fresh SpannableString on every tick, so
                    // no span from an earlier second is kept.
                    findViewById<TextView>(R.id.aodk_tv_unpay_count_down).text = sb
                }
                .doOnComplete {
                    // Completion fires when the take window ends, after the last tick, or about a
                    // second after start for a clamped 0. Disposing the subscription first, in
                    // orderCountDown or onDestroy, prevents this dialog. Its only action closes
                    // the dialog and finishes the screen.
                    CsNorDialog.attach(this)
                            .title("提示")
                            .msg("订单已超时,请重新下单")
                            .btnCancel(null, null)
                            .btnOk("确认", { dialog, _ ->
                                dialog.dismiss()
                                finish()
                            })
                            .play()
                }
                .doOnError { throwable -> LogUtil.e("TAGOrderDetail", "订单倒计时抛出异常 " + throwable.message) }
                .subscribe()
    }

    /**
     * Renders a membership-card order. The status block decides which money, payment and refund
     * rows appear, and it reuses the shifu label and price for the payable, paid or refunded
     * amount. The product block picks the cover, the card description and the validity, leave and
     * gift rows. The cancel, pay and agreement controls are wired last.
     */
    private fun setCardAdapter(b: MainOrderDetailBean) {

        // The cabinet row belongs to locker orders and is hidden. The two left labels are renamed
        // to the total-days and total-entries wording that cards use, where other kinds use the
        // per-item wording.
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_cabinet).setVisibility(View.GONE)

        findViewById<CSTextView>(R.id.tv_order_detail_left_data).text = "总有效天数";
        findViewById<CSTextView>(R.id.tv_order_detail_left_num).text = "总有效次数"




        // The card badge is the only part that takes its text, text color, background and left
        // icon from the bean (cardType, cardStoreNameC, cardStoreSBg, cardStoreIcon); the other
        // adapters hide this view.
        findViewById<CSTextView>(
            R.id.tv_main_order_icon
        ).setVisibility(View.VISIBLE)
        findViewById<CSTextView>(R.id.tv_main_order_icon).setText(b.cardType);
        findViewById<CSTextView>(
            R.id.tv_main_order_icon
        ).textColor = b.cardStoreNameC
        findViewById<CSTextView>(
            R.id.tv_main_order_icon
        ).backgroundResource = b.cardStoreSBg
        CSViewUtils.setDrawables(
            findViewById<CSTextView>(
                R.id.tv_main_order_icon
            ), 0, b.cardStoreIcon, this@MyMainOrderDetailActivity
        )
        // The reduction row appears only for a positive promoteReduceAmount; zero or a negative
        // value hides it. Example: 12.5 shows as "-¥" followed by CSSCharTool's formatting of
        // "12.5".
        if (b.promoteReduceAmount > 0) {
            findViewById<CSLinearLayout>(
                R.id.ll_main_order_detail_jianmian_price
            ).setVisibility(View.VISIBLE)
            findViewById<CSTextView>(
                R.id.tv_my_order_detail_jianmian_price
            ).text =
                "-¥" + CSSCharTool.getParseDoublePrice(b.promoteReduceAmount.toString());
        } else {
            findViewById<CSLinearLayout>(
                R.id.ll_main_order_detail_jianmian_price
            ).setVisibility(View.GONE)
        }


        // 0 and 2: awaiting payment; 1: paid; 3 and 6: cancelled; 7: refunded
        when (b.orderStatus) {
            // Unpaid: the status block and countdown label are shown, the main price row reads
            // 应付金额 with actualAmount, and the payment and refund rows stay hidden because nothing
            // has been paid. The countdown starts from updateTime.
            0, 2 -> {
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_status
                ).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "待付款";
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_dai)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.VISIBLE;
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).setVisibility(View.GONE)
                findViewById<CSTextView>(
                    R.id.tv_my_order_detail_shifu_left
                ).text = "应付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${CSSCharTool.getParseDoublePrice(b.actualAmount.toString())}"
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_tu_date
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_tu_pay_type
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_date
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_status
                ).setVisibility(View.GONE)

                orderCountDown(b.updateTime);
            }
            // The inner when yields the same text for 3, 6 and any other value, so both cancelled
            // codes look identical. Cancelled orders show the payable amount with no countdown,
            // payment or refund rows.
            3, 6 -> {
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_status
                ).setVisibility(View.GONE)
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = when (b.orderStatus) {
                    3 -> "已取消";
                    6 -> "已取消";
                    else -> "已取消";
                }
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE;

                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).setVisibility(View.GONE)
                findViewById<CSTextView>(
                    R.id.tv_my_order_detail_shifu_left
                ).text = "应付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${CSSCharTool.getParseDoublePrice(b.actualAmount.toString())}"
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_tu_date
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_tu_pay_type
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_date
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_status
                ).setVisibility(View.GONE)


            }

            // Paid: the main price row is relabelled 实付金额 with actualAmount, and the payment date
            // and payment method rows appear while the refund rows stay hidden.
            1 -> {
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_status
                ).setVisibility(View.GONE)
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已付款";
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_completed)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE;
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).setVisibility(View.GONE)
                findViewById<CSTextView>(
                    R.id.tv_my_order_detail_shifu_left
                ).text = "实付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${CSSCharTool.getParseDoublePrice(b.actualAmount.toString())}"
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_tu_date
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_tu_pay_type
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_date
                ).setVisibility(View.VISIBLE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_status
                ).setVisibility(View.VISIBLE)


            }

            // Refunded: two amounts appear, actualAmount in the separate paid row and refundAmount
            // in the main price row under 退款金额. The refund time, refund method and both payment
            // rows are shown as well.
            7 -> {
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_status
                ).setVisibility(View.GONE)
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已退款";
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_tui)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE;
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).setVisibility(View.VISIBLE)
                findViewById<CSTextView>(
                    R.id.tv_my_order_detail_shifujinge
                ).text = "¥${CSSCharTool.getParseDoublePrice(b.actualAmount.toString())}"
                findViewById<CSTextView>(
                    R.id.tv_my_order_detail_shifu_left
                ).text = "退款金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${CSSCharTool.getParseDoublePrice(b.refundAmount.toString())}"
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).setVisibility(View.VISIBLE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_tu_pay_type
                ).setVisibility(View.VISIBLE)
                findViewById<CSTextView>(
                    R.id.tv_my_order_detail_tu_date
                ).setText(b.refundTime)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_date
                ).setVisibility(View.VISIBLE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_status
                ).setVisibility(View.VISIBLE)
                findViewById<CSTextView>(
                    R.id.tv_my_order_detail_tu_pay_type
                ).setText(b.obtainRefundTypeName())

            } else -> {
            // An unknown status hides the money, payment and refund rows but leaves the state
            // text, icon, status block and countdown label as they were before this call.
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_tu_date
            ).setVisibility(View.GONE)
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_tu_pay_type
            ).setVisibility(View.GONE)
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_shifujinge
            ).setVisibility(View.GONE)
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_pay_date
            ).setVisibility(View.GONE)
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_pay_status
            ).setVisibility(View.GONE)
        }
        }

        // Cards always show the validity and leave rows. Gifts are counted in days here, e.g.
        // giveAwayNum 3 gives "3天", whereas shower and locker orders count gifts in uses.
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_youxiao).visibility = View.VISIBLE
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_qingjiatianshu).visibility = View.VISIBLE
        if (b.giveAwayNum > 0) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_zengson).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.ll_my_order_detail_zengson_left).text = "赠送天数"
            findViewById<CSTextView>(R.id.ll_my_order_detail_zengson_value).text = "${b.giveAwayNum}天"
        } else {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_zengson).visibility = View.GONE
        }

        // Cover image depends on the store scope and the card kind
        if (b.supportStoreType == 0 || b.supportStoreType == 2) {
            // supportStoreType 0 or 2 takes precedence over the card kind. Otherwise
            // productDetailType 1 or 3 gets one cover, 2 or 4 another, and any other value the
            // last one. Each call passes a null source together with a local resource.
            CsImgLoader.instance().displayImgAsBitmap(
                this, null,
                findViewById<CornerImageView>(R.id.item_my_order_img),
                R.mipmap.my_order_all_fm_card_tongdian_bg
            )
        } else if (b.productDetailType == 1 || b.productDetailType == 3) {
            CsImgLoader.instance().displayImgAsBitmap(
                this, null,
                findViewById<CornerImageView>(R.id.item_my_order_img),
                R.mipmap.my_order_all_fm_card_cika_bg
            )
        } else if (b.productDetailType == 2 || b.productDetailType == 4) {
            CsImgLoader.instance().displayImgAsBitmap(
                this, null,
                findViewById<CornerImageView>(R.id.item_my_order_img),
                R.mipmap.my_order_all_fm_card_qixian_bg
            )
        } else {
            CsImgLoader.instance().displayImgAsBitmap(
                this, null,
                findViewById<CornerImageView>(R.id.item_my_order_img),
                R.mipmap.my_order_all_fm_card_tiyan_bg
            )
        }

        // A "·" is appended to the club name, which sits before the store name line set next.
        findViewById<CSTextView>(
            R.id.tv_my_order_clubName
        ).text = b.clubName + "·";

        findViewById<CSTextView>(
            R.id.tv_my_order_storeName
        ).text = b.storeName;

        findViewById<CSTextView>(R.id.tv_my_order_detail_name).text = b.name;
        // s is assigned in every branch before use. Count cards (1, 3) show entranceTimes and the
        // count row; period cards (2, 4) show the day count, where -1 means permanent, and hide
        // the count row. Example: kind 2 with validDayNum 30 gives "单人期限卡/30天"; kind 3 with 10
        // entries gives "团体次卡/10次".
        val s: String
        when (b.productDetailType) {
            1 -> {
                s = "单人次卡/" + b.entranceTimes + "次";
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_cishu
                ).setVisibility(View.VISIBLE)
                findViewById<CSTextView>(
                    R.id.tv_main_order_detail_cishu
                ).text = "${b.entranceTimes}次"
            }
            2 -> {
                s = if (b.validDayNum == -1) {
                    "单人期限卡/永久有效"
                } else {
                    "单人期限卡/" + b.validDayNum + "天";
                }
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_cishu
                ).setVisibility(View.GONE)
            }
            3 -> {
                s = "团体次卡/" + b.entranceTimes + "次";
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_cishu
                ).setVisibility(View.VISIBLE)
                findViewById<CSTextView>(
                    R.id.tv_main_order_detail_cishu
                ).text = "${b.entranceTimes}次"
            }
            4 -> {
                s = if (b.validDayNum == -1) {
                    "团体期限卡/永久有效"
                } else {
                    "团体期限卡/" + b.validDayNum + "天";
                }
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_cishu
                ).setVisibility(View.GONE)
            } else -> {
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_cishu).setVisibility(View.GONE)
                s = ""
            }
        }
        // The info line holds the card description; an unknown kind leaves it visible but empty.
        findViewById<CSTextView>(R.id.tv_my_order_detail_info).visibility = View.VISIBLE;
        findViewById<CSTextView>(R.id.tv_my_order_detail_info).text = s;
        // The unit price is written and then hidden, while the type text is fixed to 会籍卡 and the
        // quantity reads like "×2".
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_price
        ).text = "¥" + CSSCharTool.getParseDoublePrice(b.price.toString());
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_price
        ).setVisibility(View.GONE)
        findViewById<CSTextView>(R.id.tv_my_order_detail_typeN).visibility = View.VISIBLE;
        findViewById<CSTextView>(R.id.tv_my_order_detail_typeN).text = "会籍卡";
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_num
        ).text = "×" + b.number;
        // -1 is the permanent marker, the same one used in the card description above.
        if (b.validDayNum == -1) {
            findViewById<CSTextView>(
                R.id.tv_my_order_detail_tianNum
            ).text = "永久有效";
        } else {
            findViewById<CSTextView>(
                R.id.tv_my_order_detail_tianNum
            ).text = b.validDayNum.toString() + "天";
        }
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_qingjia
        ).text = "${b.surplusLeaveDays}天"
        // The total is price times number before formatting, e.g. 99.5 × 2 = 199 passed as text to
        // CSSCharTool.
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_zon_price
        ).text = "¥${CSSCharTool.getParseDoublePrice((b.price * b.number).toString())}";
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_bianhao
        ).text = b.memberOrderId.toString();
        findViewById<CSTextView>(R.id.tv_my_order_detail_crea_date).text = b.startTime;
        findViewById<CSTextView>(R.id.tv_my_order_detail_pay_date).text = b.paymentTime

        // Source 2 shows who placed the order (userName) and hides the deduction row. Source 6
        // shows deductionAmount formatted by CSSysUtil, with a null amount treated as 0.0. Any
        // other source hides both the deduction row and the placed-by row.
        if (b.source == 2) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_push_pop).visibility = View.VISIBLE;
            findViewById<CSTextView>(R.id.tv_my_order_detail_push_pop).text = b.userName;
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_before_deduction_price
            ).visibility = View.GONE
        } else if (b.source == 6) {
            findViewById<CSTextView>(
                R.id.tv_my_order_detail_push_pop
            ).visibility = View.GONE
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_before_deduction_price
            ).visibility = View.VISIBLE;
            findViewById<CSTextView>(
                R.id.tv_my_order_detail_before_deduction_price
            ).text =
                "-¥${CSSysUtil.formatNum(b.deductionAmount?.toDouble() ?: 0.0, 0, false, true)}"
        } else {
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_before_deduction_price
            ).visibility = View.GONE
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_push_pop
            ).visibility = View.GONE
        }


        findViewById<TextView>(R.id.my_order_detail_pay_status).text = b.obtainPaymentTypeName();

        // Both listeners capture this render's bean b, so a click acts on the order as it was when
        // drawn, not on any later value of data.
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_cancel
        ).setOnClickListener { cancelOrderClick(this, b, it) }
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_commit
        ).setOnClickListener { payClick(b, this, it) }
        // The agreement row appears only when agreementText is non-empty. data holds the same bean
        // as b here, because onLessonCard assigns it before calling this method.
        if (data?.agreementText.isNullOrEmpty()) {
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_xieyi
            ).setVisibility(View.GONE)
        } else {
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_xieyi
            ).setVisibility(View.VISIBLE)
            findViewById<CSTextView>(
                R.id.my_order_detail_xieyi
            ).setOnClickListener {
                agreementClick(this, it)
            }
        }
    }

    //申请取消
    private fun cancelOrderClick(activity: MyMainOrderDetailActivity, order: MainOrderDetailBean, view: View) {
        // Only the bean's id is used; the confirmation dialog and the cancel request both happen
        // in setCancal.
        activity.setCancal(order.memberOrderId)
    }

    //立即支付
    private fun payClick(
        order: MainOrderDetailBean,
        activity: MyMainOrderDetailActivity,
        view: View
    ) {
        //推送的0元订单，确认后直接提交0元支付
        if (order.isPushOrder && order.isZeroOrder) {
            // Pushed zero-amount orders skip the pay panel. After confirmation, loading is shown
            // and the zero payment is sent; its completion hides loading and opens the pay success
            // page. The return below keeps the normal pay flow from also running.
            CSDialogStandard.with()
                    .message(activity.rstr(R.string.order_zero_pay_tip))
                    .center()
                    .bleft(activity.rstr(R.string.btn_cancel), { dia, _, _ -> dia.dismiss() })
                    .bright(activity.rstr(R.string.btn_confirm), { dia, _, _ ->
                        dia.dismiss()
                        activity.loading()
                        activity.fmOrderPresenter.zeroOrderPay(4, order.memberOrderId) {
                            activity.onComplete()
                            activity.orderPaySuccess()
                        }
                    })
                    .show(activity.supportFragmentManager)
            return
        }

        // Asks CommonPresenter whether this club and store can take payment. When they cannot, the
        // panel opens with paying disabled and pair.second as the store contact. When they can,
        // orderSource is set from the bean, null counting as 0, and the panel opens with a
        // CardPayListener for this order.
        val pair = activity.commonePresenter.checkStorePayEnable(
                order.clubId, order.storeId)
        if (!pair.first) {
            CSBtmDialogPayView.with(
                    activity,
                    CSSCharTool.getParseDoublePrice(order.actualAmount.toString()),
                    5)
                    .enablePay(false)
                    .msgWithDisabledPay(true)
                    .storeContact(pair.second)
                    .show(activity.supportFragmentManager)
        } else {
            activity.orderSource = order.source ?: 0
            CSBtmDialogPayView.with(
                    activity,
                    CSSCharTool.getParseDoublePrice(order.actualAmount.toString())!!,
                    5)
                    .listener(CardPayListener(activity, order))
                    .show(activity.supportFragmentManager)

        }

    }

    //协议
    private fun agreementClick(activity: MyMainOrderDetailActivity, view: View) {
        // The agreement travels in a nested Bundle: extra "orderBun" holds a Bundle whose
        // "agreementData" is the converted text, so the receiving screen has to unpack both keys.
        // The value is null when data or its agreementText is null.
        val intent = Intent(activity, MainOrderPurchaseAgreement::class.java)
        val bundle = Bundle()
        val agrData = if (activity.data == null || activity.data!!.agreementText == null) {
            null
        } else {
            // Converts the HTML breaks and spaces to plain text, so "a<br>b&nbsp;c" becomes "a", a
            // newline, then "b c".
            activity.data?.agreementText?.replace("<br>", "\n")
                    ?.replace("&nbsp;", " ")
        }
        bundle.putString("agreementData", agrData)
        intent.putExtra("orderBun", bundle)
        activity.startActivity(intent)
    }

    // 根据订单数据填充详情页, 并按订单状态设置各视图和点击事件
    private fun setShowerAdapter(b: MainOrderDetailBean)
    {
        // 隐藏储物柜单元
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_cabinet).visibility = View.GONE
        // 标签
        findViewById<CSTextView>(R.id.tv_order_detail_left_data).text = "有效天数"
        // Shower orders use the per-item wording 有效天数 and 有效次数 and hide the card badge that
        // setCardAdapter shows.
        findViewById<CSTextView>(R.id.tv_order_detail_left_num).text = "有效次数"
        findViewById<CSTextView>(R.id.tv_main_order_icon).visibility = View.GONE
        // The same positive-only rule for promoteReduceAmount as for cards.
        if(b.promoteReduceAmount>0){
            findViewById<CSLinearLayout>(R.id.ll_main_order_detail_jianmian_price).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.tv_my_order_detail_jianmian_price).text = "-¥" + CSSCharTool.getParseDoublePrice(b.promoteReduceAmount.toString())
        }else{
            findViewById<CSLinearLayout>(R.id.ll_main_order_detail_jianmian_price).visibility = View.GONE
        }

        // Status branches follow the card screen: 7 shows two amounts and the refund rows, 1 the
        // paid rows, 3 and 6 the cancelled layout, 0 and 2 the unpaid layout with a countdown from
        // updateTime. Any other value hides the money and payment rows only.
        when (b.orderStatus) {
            7 -> {
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.GONE
                // 已退款
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已退款"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_tui)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE
                //实付金额
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility = View.VISIBLE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifujinge).text = "¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString())
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "退款金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text = "¥" + CSSCharTool.getParseDoublePrice(b.refundAmount.toString())
                //退款信息
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility = View.VISIBLE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility = View.VISIBLE
                findViewById<CSTextView>(R.id.tv_my_order_detail_tu_date).text = b.refundTime

                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.VISIBLE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.VISIBLE

                findViewById<CSTextView>(R.id.tv_my_order_detail_tu_pay_type).text = b.obtainRefundTypeName()
            }
            1 -> {
                // 已支付
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.GONE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已付款"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_completed)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE
                //实付金额
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility = View.GONE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "实付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text = "¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString())
                //退款信息
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility = View.GONE
                //支付信息
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.VISIBLE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.VISIBLE

            }
            3, 6 -> {
                // 已取消
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.GONE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已取消"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE
                //实付金额
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility = View.GONE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "应付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text = "¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString())
                //退款信息
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility = View.GONE
                //支付信息
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.GONE
            }

            0, 2 -> {
                // 待支付
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "待付款"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_dai)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.VISIBLE
                //实付金额
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility = View.GONE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "应付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text = "¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString())
                //退款信息
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility = View.GONE
                //支付信息
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.GONE
                orderCountDown(b.updateTime)

            }
            else -> {
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.GONE
            }
        }
        //隐藏其他信息
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_youxiao).visibility = View.GONE
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_qingjiatianshu).visibility = View.GONE
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_cishu).visibility = View.GONE
        //显示的信息
        CsImgLoader.instance().displayImgAsBitmap(this@MyMainOrderDetailActivity,
                null, findViewById<CornerImageView>(R.id.item_my_order_img), R.mipmap.icon_ly_def)
        // The cover above is always the same default resource for shower orders, and the name line
        // gets a "·" suffix before the store name.
        findViewById<CSTextView>(R.id.tv_my_order_clubName).text = "${b.clubName}·"
        findViewById<CSTextView>(R.id.tv_my_order_storeName).text = b.storeName
        findViewById<CSTextView>(R.id.tv_my_order_detail_name).text = b.name
        findViewById<CSTextView>(R.id.tv_my_order_detail_info).visibility = View.VISIBLE
        findViewById<CSTextView>(R.id.tv_my_order_detail_typeN).visibility = View.VISIBLE
        findViewById<CSTextView>(R.id.tv_my_order_detail_num).text = "×" + b.number
        findViewById<CSTextView>(R.id.tv_my_order_detail_bianhao).text = b.memberOrderId.toString()
        findViewById<CSTextView>(R.id.tv_my_order_detail_crea_date).text = b.startTime
        findViewById<CSTextView>(R.id.tv_my_order_detail_pay_date).text = b.paymentTime
        // source is checked for null before comparing; only 2 shows the placed-by row with
        // userName. The deduction row is not touched by this method.
        if (b.source != null && b.source == 2) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_push_pop).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.tv_my_order_detail_push_pop).text = b.userName
        } else {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_push_pop).visibility = View.GONE
        }
        // Gifts here are counted in uses, e.g. giveAwayNum 5 gives "5次".
        if (b.giveAwayNum > 0) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_zengson).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.ll_my_order_detail_zengson_left).text = "赠送次数"
            findViewById<CSTextView>(R.id.ll_my_order_detail_zengson_value).text = b.giveAwayNum.toString()+"次"
        } else {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_zengson).visibility = View.GONE
        }
        // As with cards, the unit price is written then hidden, and the total is price × number
        // formatted by CSSCharTool.
        findViewById<CSTextView>(R.id.tv_my_order_detail_price).text = "¥" + CSSCharTool.getParseDoublePrice(b.price.toString())
        findViewById<CSTextView>(R.id.tv_my_order_detail_price).visibility = View.GONE
        findViewById<CSTextView>(R.id.tv_my_order_detail_zon_price).text = "¥" + CSSCharTool.getParseDoublePrice((b.price * b.number).toString())
        findViewById<CSTextView>(R.id.my_order_detail_pay_status).text = b.obtainPaymentTypeName()
        findViewById<CSTextView>(R.id.tv_my_order_detail_cancel).setOnClickListener {
            setCancal(b.memberOrderId)
        }
        // Same three-way flow as payClick, written inline: zero-amount confirm with
        // ShowerPayResultCallback, a disabled panel when the store cannot take payment, otherwise
        // the panel with ShowerPayListener. Each return@setOnClickListener leaves only this
        // lambda.
        findViewById<CSTextView>(R.id.tv_my_order_detail_commit).setOnClickListener {
            // 推送的0元订单: 确认后直接支付
            if (b.isPushOrder && b.isZeroOrder) {
                CSDialogStandard.with()
                        .message(rstr(R.string.order_zero_pay_tip))
                        .center()
                        .bleft(rstr(R.string.btn_cancel)) { dia, _, _ -> dia.dismiss() }
                        .bright(rstr(R.string.btn_confirm)) { dia, _, _ ->
                            dia.dismiss()
                            loading()
                            fmOrderPresenter.zeroOrderPay(4, b.memberOrderId, ShowerPayResultCallback(this))
                        }
                        .show(supportFragmentManager)
                return@setOnClickListener
            }

            val cPay = commonePresenter.checkStorePayEnable(b.clubId, b.storeId)
            if (!cPay.first) {
                CSBtmDialogPayView.with(this@MyMainOrderDetailActivity, CSSCharTool.getParseDoublePrice(b.actualAmount.toString()), 5)
                        .enablePay(false)
                        .msgWithDisabledPay(true)
                        .storeContact(cPay.second)
                        .show(supportFragmentManager)
                return@setOnClickListener
            }
            CSBtmDialogPayView.with(this@MyMainOrderDetailActivity, CSSCharTool.getParseDoublePrice(b.actualAmount.toString())!!, 5)
                    .listener(ShowerPayListener(this@MyMainOrderDetailActivity,b))
                    .show(supportFragmentManager)
        }
        // 协议
        if (data?.agreementText.isNullOrEmpty()) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_xieyi).visibility = View.GONE
        } else {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_xieyi).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.my_order_detail_xieyi).setOnClickListener {
                agreementClick(this@MyMainOrderDetailActivity, it)
            }
        }
    }

    /**
     * Renders a locker order. The cabinet row shows areaName, validity shows the day count or 永久有效
     * for -1, and gifts count uses. Statuses 3 and 6 have separate branches with the same result.
     * The pay button goes through payOrder, which checks the locker before any panel opens.
     */
    @SuppressLint("SetTextI18n")
    private fun setCabinetAdapter(b: MainOrderDetailBean) {
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_cabinet).visibility = View.VISIBLE
        findViewById<CSTextView>(R.id.tv_main_order_icon).visibility = View.GONE
        //存在减免金额时展示对应金额
        if (b.promoteReduceAmount > 0) {
            findViewById<CSLinearLayout>(R.id.ll_main_order_detail_jianmian_price).visibility =
                View.VISIBLE
            findViewById<CSTextView>(R.id.tv_my_order_detail_jianmian_price).text =
                "-¥${CSSCharTool.getParseDoublePrice(b.promoteReduceAmount.toString())}"
        } else {
            findViewById<CSLinearLayout>(R.id.ll_main_order_detail_jianmian_price).visibility =
                View.GONE
        }

        //状态
        when (b.orderStatus) {
            // Unpaid lockers get the same countdown from updateTime as the other kinds.
            0, 2 -> {//待付款
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "待付款"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon)
                    .setImageResource(R.mipmap.icon_order_pay_state_dai)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.VISIBLE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility =
                    View.GONE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "应付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${
                        CSSCharTool.getParseDoublePrice(
                            b.actualAmount.toString()
                        )
                    }"
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.GONE

                orderCountDown(b.updateTime)
            }
            1 -> {//已付款
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.GONE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已付款"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon)
                    .setImageResource(R.mipmap.icon_order_pay_state_completed)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility =
                    View.GONE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "实付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${
                        CSSCharTool.getParseDoublePrice(
                            b.actualAmount.toString()
                        )
                    }"
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.VISIBLE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.VISIBLE
            }
            6 -> {//已取消
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.GONE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已取消"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon)
                    .setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility =
                    View.GONE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "应付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${
                        CSSCharTool.getParseDoublePrice(
                            b.actualAmount.toString()
                        )
                    }"
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.GONE
            }
            3 -> {//已取消
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.GONE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已取消"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon)
                    .setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility =
                    View.GONE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "应付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${
                        CSSCharTool.getParseDoublePrice(
                            b.actualAmount.toString()
                        )
                    }"
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.GONE
            }
            7 -> {//已退款
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.GONE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已退款"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon)
                    .setImageResource(R.mipmap.icon_order_pay_state_tui)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility =
                    View.VISIBLE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifujinge).text =
                    "¥${
                        CSSCharTool.getParseDoublePrice(
                            b.actualAmount.toString()
                        )
                    }"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "退款金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${
                        CSSCharTool.getParseDoublePrice(
                            b.refundAmount.toString()
                        )
                    }"
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility =
                    View.VISIBLE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility =
                    View.VISIBLE
                findViewById<CSTextView>(R.id.tv_my_order_detail_tu_date).text = b.refundTime
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.VISIBLE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.VISIBLE
                //退款方式
                findViewById<CSTextView>(R.id.tv_my_order_detail_tu_pay_type).text =
                    b.obtainRefundTypeName()
            }
            else -> {//其他
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.GONE
            }
        }
        // For lockers the validity row stays visible while the leave and count rows are hidden;
        // the cover is the fixed locker resource.
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_youxiao).visibility = View.VISIBLE
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_qingjiatianshu).visibility = View.GONE
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_cishu).visibility = View.GONE
        CsImgLoader.instance().displayImgAsBitmap(
            this, null, findViewById<CornerImageView>(R.id.item_my_order_img),
            R.mipmap.icon_locker_g
        )

        // areaName fills the cabinet row made visible at the top of this method.
        findViewById<CSTextView>(R.id.tv_main_order_detail_cabinet).text = b.areaName
        if (b.validDayNum == -1) {
            findViewById<CSTextView>(R.id.tv_my_order_detail_tianNum).text = "永久有效"
        } else {
            findViewById<CSTextView>(R.id.tv_my_order_detail_tianNum).text =
                "${b.validDayNum}天"
        }
        findViewById<CSTextView>(R.id.tv_my_order_clubName).text = "${b.clubName}·"
        findViewById<CSTextView>(R.id.tv_my_order_storeName).text = b.storeName

        findViewById<CSTextView>(R.id.tv_my_order_detail_name).text = b.name
        findViewById<CSTextView>(R.id.tv_my_order_detail_info).visibility = View.VISIBLE
        // The info line is fixed to 长租柜 for every locker order.
        findViewById<CSTextView>(R.id.tv_my_order_detail_info).text = "长租柜"
        findViewById<CSTextView>(R.id.tv_my_order_detail_typeN).visibility = View.VISIBLE
        //数量
        findViewById<CSTextView>(R.id.tv_my_order_detail_num).text = "×${b.number}"
        findViewById<CSTextView>(R.id.tv_my_order_detail_bianhao).text = b.memberOrderId.toString()
        findViewById<CSTextView>(R.id.tv_my_order_detail_crea_date).text = b.startTime
        findViewById<CSTextView>(R.id.tv_my_order_detail_pay_date).text = b.paymentTime
        // Only source 2 shows the placed-by row; lockers never show the deduction row from here.
        if (b.source != null && b.source == 2) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_push_pop).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.tv_my_order_detail_push_pop).text = b.userName
        } else {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_push_pop).visibility = View.GONE
        }
        //展示赠送次数
        if (b.giveAwayNum > 0) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_zengson).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.ll_my_order_detail_zengson_left).text = "赠送次数"
            findViewById<CSTextView>(R.id.ll_my_order_detail_zengson_value).text =
                "${b.giveAwayNum}次"
        } else {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_zengson).visibility = View.GONE
        }

        // The unit price is written then hidden; the total is price × number.
        findViewById<CSTextView>(R.id.tv_my_order_detail_price).text = "¥${
            CSSCharTool.getParseDoublePrice(
                b.price.toString()
            )
        }"
        findViewById<CSTextView>(R.id.tv_my_order_detail_price).visibility = View.GONE
        findViewById<CSTextView>(R.id.tv_my_order_detail_zon_price).text = "¥${
            CSSCharTool.getParseDoublePrice(
                (b.price * b.number).toString()
            )
        }"

        findViewById<CSTextView>(R.id.my_order_detail_pay_status).text =
            b.obtainPaymentTypeName()
        findViewById<CSTextView>(R.id.tv_my_order_detail_cancel).setOnClickListener {
            setCancal(b.memberOrderId)
        }
        // payOrder reads data rather than b; after onLockerDetail both refer to the same bean.
        findViewById<CSTextView>(R.id.tv_my_order_detail_commit).setOnClickListener {
            //前往支付
            payOrder()
        }
        //获取协议并展示
        var isNotXieYi = data?.agreementText.isNullOrEmpty()
        // The agreement handler is built inline here with the same <br> and &nbsp; conversion and
        // the same nested "orderBun" / "agreementData" extras as agreementClick.
        if (isNotXieYi) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_xieyi).visibility = View.GONE
        } else {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_xieyi).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.my_order_detail_xieyi).setOnClickListener {
                val intent = Intent(
                    this,
                    MainOrderPurchaseAgreement::class.java
                )
                val bundle = Bundle()
                //html展示之特殊符号的处理
                var agreementResult =
                    data?.agreementText?.replace("<br>", "\n")?.replace("&nbsp;", " ")
                bundle.putString("agreementData", agreementResult)
                intent.putExtra("orderBun", bundle)
                startActivity(intent)
            }
        }

    }

    /**支付订单*/
    private fun payOrder() {
        // Does nothing while data is null. Pushed zero-amount orders confirm and pay at once with
        // CabinetPayResultCallback. A bean whose own type is 4 opens no panel here:
        // lockerUseStatus is sent instead, and onLessonLock is the handler that opens the panel
        // once status "0" arrives. Any other bean checks the store and opens the panel with
        // CabinetPayListener.
        data?.let { detail ->
            //推送的零元订单
            if (detail.isPushOrder && detail.isZeroOrder) {
                CSDialogStandard.with().message(rstr(R.string.order_zero_pay_tip)).center()
                    .bleft(rstr(R.string.btn_cancel)) { fragment, view, o ->
                        fragment.dismiss()
                    }.bright(rstr(R.string.btn_confirm)) { fragment, view, o ->
                        fragment.dismiss()
                        loading()
                        fmOrderPresenter.zeroOrderPay(
                            4,
                            detail.memberOrderId,
                            CabinetPayResultCallback(this)
                        )
                    }.show(supportFragmentManager)
                return
            }
            // 锁柜订单
            if (detail.type == 4) {
                mainMinePresenter?.lockerUseStatus(detail.memberOrderId)
            }
            else {
                //门店不可支付
                val pair = commonePresenter.checkStorePayEnable(detail.clubId, detail.storeId)
                if (!pair.first) {
                    CSBtmDialogPayView.with(
                        this,
                        CSSCharTool.getParseDoublePrice(detail.actualAmount.toString()),
                        5
                    ).enablePay(false).msgWithDisabledPay(true).storeContact(pair.second)
                        .show(supportFragmentManager)
                    return
                }

                //门店可支付
                CSBtmDialogPayView.with(
                    this,
                    CSSCharTool.getParseDoublePrice(detail.actualAmount.toString())!!,
                    5
                ).listener(CabinetPayListener(this, detail))
                    .show(supportFragmentManager)
            }
        }
    }

    /*显示购买协议丶*/
    private fun showPurchaseAgreement() {
        // Builds the same agreement extras in two steps: typeB converts the line breaks and typeC
        // then the spaces, and each is null when data or agreementText is null.
        val intentA = Intent(this@MyMainOrderDetailActivity, MainOrderPurchaseAgreement::class.java)
        val bundleA = Bundle()
        val typeA = data?.agreementText

        // If agreementText is null, the extra is null. Otherwise "a<br>b&nbsp;c" becomes "a\nb c":
        // line breaks are converted first, then non-breaking spaces.
        val typeB = data?.let {
            if (typeA != null) {
                typeA.replace("<br>", "\n")
            } else null
        }

        val typeC = data?.let {
            if (typeA != null && typeB != null) typeB.replace("&nbsp;", " ") else null
        }

        bundleA.putString("agreementData", typeC)
        intentA.putExtra("orderBun", bundleA)
        startActivity(intentA)
    }

    /**
     * Asks before cancelling. The first button has no listener, and the confirm button sends
     * myOrderCancel with the numeric id and then closes the dialog; nothing is sent while
     * mainMinePresenter is still null.
     */
    fun setCancal(memberOrderId: Long) {
        CsNorDialog.attach(this)
            .title("提示")
            .msg("确认取消该笔订单吗")
            .btnCancelS("再想想", null)
            .btnOk("确认取消") { dialog, view ->
                mainMinePresenter?.myOrderCancel(memberOrderId)
                dialog.dismiss()
            }.play()
    }

    // Fills the order detail screen from the bean: status, prices, refund details,
    // product info and the cancel, commit and agreement controls.
    private fun setDataAdapter(b: MainOrderDetailBean) {

        //类型 种类 时间 衣柜
        ll_my_order_detail_cabinet.visibility = View.GONE
        // Course orders use the per-item labels, hide the cabinet row and hide the card badge.
        // From here on the synthetic view properties are used instead of findViewById.
        tv_order_detail_left_data.text="有效天数"
        tv_order_detail_left_num.text="有效次数"
        tv_main_order_icon.visibility = View.GONE

        // 立减金额
        if (b.promoteReduceAmount > 0) {
            ll_main_order_detail_jianmian_price?.visibility = View.VISIBLE
            tv_my_order_detail_jianmian_price?.text = "-¥" + CSSCharTool.getParseDoublePrice(b.promoteReduceAmount.toString())
        } else {
            ll_main_order_detail_jianmian_price?.visibility = View.GONE
        }
        //状态, 应付金额，付款状态
        when (b.orderStatus) {
            //待付款
            0, 2 -> {
                // Unpaid: status block and countdown label visible, payable amount under 应付金额, no
                // payment or refund rows, and a countdown from updateTime.
                ll_my_order_detail_status?.visibility=View.VISIBLE
                aodk_tv_pay_state?.setText("待付款")
                my_order_detail_top_left_icon?.setImageResource(R.mipmap.icon_order_pay_state_dai)
                aodk_tv_unpay_count_down?.visibility = View.VISIBLE

                ll_my_order_detail_shifujinge?.visibility = View.GONE

                tv_my_order_detail_shifu_left?.setText("应付金额")
                tv_my_order_detail_shifu_price?.setText("¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString()))

                ll_my_order_detail_tu_date?.visibility = View.GONE
                ll_my_order_detail_tu_pay_type?.visibility = View.GONE

                ll_my_order_pay_date?.visibility = View.GONE
                ll_my_order_pay_status?.visibility = View.GONE

                orderCountDown(b.updateTime)
            }
            //已付款
            1 -> {
                ll_my_order_detail_status?.visibility=View.GONE
                aodk_tv_pay_state?.setText("已付款")
                my_order_detail_top_left_icon?.setImageResource(R.mipmap.icon_order_pay_state_completed)
                aodk_tv_unpay_count_down?.visibility = View.GONE

                ll_my_order_detail_shifujinge?.visibility = View.GONE

                tv_my_order_detail_shifu_left?.setText("实付金额")
                tv_my_order_detail_shifu_price?.setText("¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString()))

                ll_my_order_detail_tu_date?.visibility = View.GONE
                ll_my_order_detail_tu_pay_type?.visibility = View.GONE

                ll_my_order_pay_date?.visibility = View.VISIBLE
                ll_my_order_pay_status?.visibility = View.VISIBLE
            }
            //已取消
            3 -> {
                ll_my_order_detail_status?.visibility=View.GONE
                aodk_tv_pay_state?.setText("已取消")
                my_order_detail_top_left_icon?.setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                aodk_tv_unpay_count_down?.visibility = View.GONE

                ll_my_order_detail_shifujinge?.visibility = View.GONE

                tv_my_order_detail_shifu_left?.setText("应付金额")
                tv_my_order_detail_shifu_price?.setText("¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString()))

                ll_my_order_detail_tu_date?.visibility = View.GONE
                ll_my_order_detail_tu_pay_type?.visibility = View.GONE

                ll_my_order_pay_date?.visibility = View.GONE
                ll_my_order_pay_status?.visibility = View.GONE
            }
            // Status 6 repeats the cancelled layout of status 3.
            6 -> {
                ll_my_order_detail_status?.visibility=View.GONE
                aodk_tv_pay_state?.setText("已取消")
                my_order_detail_top_left_icon?.setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                aodk_tv_unpay_count_down?.visibility = View.GONE

                ll_my_order_detail_shifujinge?.visibility = View.GONE

                tv_my_order_detail_shifu_left?.setText("应付金额")
                tv_my_order_detail_shifu_price?.setText("¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString()))

                ll_my_order_detail_tu_date?.visibility = View.GONE
                ll_my_order_detail_tu_pay_type?.visibility = View.GONE

                ll_my_order_pay_date?.visibility = View.GONE
                ll_my_order_pay_status?.visibility = View.GONE
            }
            //已退款
            7 -> {
                // Refunded: actualAmount goes to the separate paid row and refundAmount to the
                // main price row, together with the refund time, refund method and payment rows.
                ll_my_order_detail_status?.visibility=View.GONE
                aodk_tv_pay_state?.setText("已退款")
                my_order_detail_top_left_icon?.setImageResource(R.mipmap.icon_order_pay_state_tui)
                aodk_tv_unpay_count_down?.visibility = View.GONE

                //实付金额
                ll_my_order_detail_shifujinge?.visibility = View.VISIBLE
                tv_my_order_detail_shifujinge?.text = "¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString())
                //退款金额
                tv_my_order_detail_shifu_left?.setText("退款金额")
                tv_my_order_detail_shifu_price?.setText("¥" + CSSCharTool.getParseDoublePrice(b.refundAmount.toString()))


                //退款日期
                ll_my_order_detail_tu_date?.visibility = View.VISIBLE
                ll_my_order_detail_tu_pay_type?.visibility = View.VISIBLE
                tv_my_order_detail_tu_date?.setText(b.refundTime)

                //赋值付款状态
                ll_my_order_pay_date?.visibility = View.VISIBLE
                ll_my_order_pay_status?.visibility = View.VISIBLE
                tv_my_order_detail_tu_pay_type.setText(b.obtainRefundTypeName())

            }
            else -> {
                ll_my_order_detail_tu_date?.visibility = View.GONE
                ll_my_order_detail_tu_pay_type?.visibility = View.GONE
                ll_my_order_detail_shifujinge?.visibility = View.GONE
                ll_my_order_pay_date?.visibility = View.GONE
                ll_my_order_pay_status?.visibility = View.GONE
            }
        }

        // Course gifts are counted in sessions, e.g. giveAwayNum 2 gives "2节".
        if (b.giveAwayNum > 0) {
            ll_my_order_detail_zengson?.visibility = View.VISIBLE
            ll_my_order_detail_zengson_left?.setText("赠送节数")
            ll_my_order_detail_zengson_value?.setText("${b.giveAwayNum}节")
        } else {
            ll_my_order_detail_zengson?.visibility = View.GONE
        }

        // Courses hide the validity and count rows but keep the leave row visible, because the
        // when below reuses it for validity or class time.
        ll_my_order_detail_youxiao?.visibility=View.GONE
        ll_my_order_detail_cishu?.visibility=View.GONE
        ll_my_order_detail_qingjiatianshu?.visibility=View.VISIBLE

        //有效天数 次数 请假天数

        when (b.productDetailType) {
            // Kind 5 labels the type 私教课 and puts validity in the leave row, 永久有效 for -1 or e.g.
            // "90天". Kind 6 labels it 团操课 and shows courseDate under 上课时间. Any other kind leaves
            // the type text and the leave row's label and value unchanged.
            5 -> {
                tv_my_order_detail_typeN.setText("私教课")
                tv_my_order_detail_left_qingjia?.setText("有效天数")
                if (b.validDayNum == -1) {
                    tv_my_order_detail_qingjia?.setText("永久有效")
                } else {
                    tv_my_order_detail_qingjia?.setText("${b.validDayNum}天")
                }
            }
            6 -> {
                tv_my_order_detail_typeN.setText("团操课")
                tv_my_order_detail_left_qingjia?.setText("上课时间")
                tv_my_order_detail_qingjia?.setText(b.courseDate)
            }
        }

        // The course cover is loaded from b.thumb, with icon_group_def passed as the default
        // resource.
        CsImgLoader.instance().displayImgAsBitmap(
                this@MyMainOrderDetailActivity,
                b.thumb,
                item_my_order_img,
                R.mipmap.icon_group_def)
        //主标题
        tv_my_order_clubName?.text = b.clubName + "·"
        //分店
        tv_my_order_storeName?.text = b.storeName
        tv_my_order_detail_name.text = b.name

        tv_my_order_detail_info?.visibility = View.VISIBLE
        // The info line shows the instructor as "教练:" followed by instructorName.
        tv_my_order_detail_info?.text = "教练:${b.instructorName}"

        //单价
        tv_my_order_detail_price.text = "¥" + CSSCharTool.getParseDoublePrice(b.price.toString())
        tv_my_order_detail_price?.visibility=View.GONE
        tv_my_order_detail_typeN?.visibility=View.VISIBLE


        //数量
        tv_my_order_detail_num?.text = "×" + b.number
        //金额
        tv_my_order_detail_zon_price?.text = "¥" + CSSCharTool.getParseDoublePrice((b.price * b.number).toString())
        //编号
        tv_my_order_detail_bianhao?.text = b.memberOrderId.toString()
        //创建时间
        tv_my_order_detail_crea_date?.text = b.startTime
        //支付时间
        tv_my_order_detail_pay_date?.text = b.paymentTime

        //下单人
        if (b.source != null && b.source == 2) {
            ll_my_order_detail_push_pop?.visibility = View.VISIBLE
            tv_my_order_detail_push_pop?.text = b.userName
        } else {
            ll_my_order_detail_push_pop?.visibility = View.GONE
        }
        //支付类型
        my_order_detail_pay_status?.text = b.obtainPaymentTypeName()

        // Cancel goes through setCancal with this bean's id.
        tv_my_order_detail_cancel?.setOnClickListener {
            setCancal(b.memberOrderId)
        }

        // Pay goes through onZeroOrderPayClick with this render's bean.
        tv_my_order_detail_commit?.setOnClickListener {
            onZeroOrderPayClick(b, this@MyMainOrderDetailActivity, it)
        }

        // The agreement row follows data's agreementText and reuses agreementClick.
        if (data?.agreementText.isNullOrEmpty()) {
            ll_my_order_detail_xieyi?.visibility = View.GONE
        } else {
            ll_my_order_detail_xieyi?.visibility = View.VISIBLE
            //点击
            my_order_detail_xieyi?.setOnClickListener {
                agreementClick(this@MyMainOrderDetailActivity, it)
            }
        }
    }

    /**
     * 支付点击：推送的零元订单先弹确认框，否则弹出支付面板
     */
    private fun onZeroOrderPayClick(b: MainOrderDetailBean, activity: MyMainOrderDetailActivity, v: View?){
        // For pushed zero-amount orders a confirm dialog wires onZeroOrderCancel and
        // onZeroOrderConfirm. Otherwise the store check chooses between a disabled panel that
        // shows pair.second as the store contact and a working panel whose choice reaches
        // onZeroOrderListener. Both callers pass this activity as activity.
        if (b.isPushOrder && b.isZeroOrder)
        {
            //付款提示
            CSDialogStandard
                    .with()
                    .message(activity.rstr(R.string.order_zero_pay_tip))
                    .center()
                    .bleft(activity.rstr(R.string.btn_cancel),::onZeroOrderCancel)
                    .bright(activity.rstr(R.string.btn_confirm)){ fragment: DialogFragment, view: View, o: Any? ->
                        onZeroOrderConfirm(activity,b,fragment,view,o)
                    }
                    .show(activity.supportFragmentManager)
        }
        else
        {
            val pair = activity.commonePresenter.checkStorePayEnable(b.clubId,b.storeId)
            // Comparing with true means any first value other than true, including null, disables
            // payment.
            if (true != pair.first)
            {
                //禁用支付
                CSBtmDialogPayView
                        .with(activity,price = CSSCharTool.getParseDoublePrice(b.actualAmount.toString()),pType = 5)
                        .enablePay(false)
                        .msgWithDisabledPay(true)
                        .storeContact(pair.second as String)
                        .show(activity.supportFragmentManager)
            }
            else
            {
                //正常支付流程..
                activity.orderSource = b.source?:0
                // orderSource is set from the bean's source, with null counting as 0, before the
                // working panel opens.
                CSBtmDialogPayView
                        .with(activity,price = CSSCharTool.getParseDoublePrice(b.actualAmount.toString())!!,pType = 5)
                        .listener(object :GzBtmDialogPayLisener{
                            override fun toNativePay(payType: Int) {
                                onZeroOrderListener(activity,b,payType)
                            }
                        })
                        .show(activity.supportFragmentManager)
            }
        }

    }

    // Ends the loading shown while a pushed zero-amount order is confirmed.
    fun onComplete() = loadingHide()

    // A confirmed zero-amount order goes on to the pay success page.
    fun orderPaySuccess() = toPaySuccessPage()

    /**
     * Cancel button of the zero-amount dialog: it only closes the dialog and sends nothing.
     */
    private fun onZeroOrderCancel(fragment: DialogFragment, view: View, o: Any?){
        fragment.dismiss()
    }

    /**
     * Closes the dialog, shows loading and sends the zero payment. When it completes,
     * onZeroOrderPaid hides loading and closes the screen, rather than opening the pay success
     * page as payClick does.
     */
    private fun onZeroOrderConfirm(activity: MyMainOrderDetailActivity, b: MainOrderDetailBean, fragment: DialogFragment, view: View, o: Any?){
        fragment.dismiss()
        activity.loading()
        activity.fmOrderPresenter.zeroOrderPay(4,b.memberOrderId){
            activity.onZeroOrderPaid()
        }
    }

    /**
     * Routes the panel choice: 0 starts payOrderWx with the id as text, and 1 shows loading and
     * sends orderSubPay(1, id). Any other value does nothing, and no loading is shown for it.
     */
    private fun onZeroOrderListener(activity: MyMainOrderDetailActivity, b: MainOrderDetailBean, payType: Int){
        if (payType == 0)
        {
            activity.payOrderWx(b.memberOrderId.toString())
        }
        else if (payType == 1)
        {
            activity.loading()
            activity.mainMinePresenter!!.orderSubPay(payType, b.memberOrderId)
        }
    }

    /**
     * Ends a zero-amount payment by hiding loading and leaving the screen.
     */
    private fun onZeroOrderPaid(){
        loadingHide()
        finish()
    }

    //购买协议
    private fun onAgreementClick(v: View){
        // Opens the agreement screen with the same conversion and nested extras as agreementClick,
        // built in one expression.
        val intent = Intent(this@MyMainOrderDetailActivity, MainOrderPurchaseAgreement::class.java)
        val bundle = Bundle()
        bundle.putString("agreementData", data?.agreementText?.replace("<br>", "\n")?.replace("&nbsp;", " "))
        intent.putExtra("orderBun", bundle)
        startActivity(intent)
    }

    /**
     * Hides the loading shown before orderSubPay and passes the bean's appPayRequest as text to
     * payOrderMini. A null bean or a null field becomes the text "null".
     */
    override fun onData(b: OrderSubPayBean?) {
        loadingHide()
        payOrderMini(b?.appPayRequest.toString())
    }

    /**
     * Handles a completed cancel: hides loading, tells listening screens to refresh, shows a
     * toast, then opens the order list and finishes this screen.
     */
    override fun onCancel(b: String) {
        loadingHide()
        // Local broadcast with action android.intent.action.CART_BROADCAST and extra "data" =
        // "refresh"; only receivers registered with LocalBroadcastManager in this process receive
        // it.
        val homeData: Intent = Intent("android.intent.action.CART_BROADCAST")
        homeData.putExtra("data", "refresh")
        LocalBroadcastManager.getInstance(this@MyMainOrderDetailActivity).sendBroadcast(homeData)
        CSToast.t(this@MyMainOrderDetailActivity,"取消成功")
        // The list opens on tab 0 and this screen finishes, so going back does not return to the
        // cancelled order.
        startActivity(MyMainOrderListActivity.obtain(this@MyMainOrderDetailActivity).putExtra("mLessonTabIndex", 0))
        finish()
    }

    /**
     * Shared pattern of the detail callbacks: hide loading and, for a non-null bean, set mOrderId
     * to its id as text, store it in data and render. data is assigned before rendering because
     * the render method and later clicks read it. A null bean leaves the screen unchanged. This
     * one renders course orders through setDataAdapter.
     */
    override fun onLesson(b: MainOrderDetailBean?) {
        loadingHide()
        b ?. let {
            mOrderId = b.memberOrderId.toString()
            data = b
            setDataAdapter(b)
        }
    }

    /**
     * Handles the locker status code. "0" means the locker can be paid for and opens the pay flow;
     * "1" and "2" show their own message; any other code gets a generic unavailable message. Each
     * specific branch returns so the generic dialog at the end is not shown as well.
     */
    override fun onLessonLock(b: String) {
        when(b)
        {
            "0" -> {

                // data must be set here, because clubId, storeId and later memberOrderId are taken
                // with !!. The rest repeats onZeroOrderPayClick's store check and panel routing,
                // with data in place of a bean.
                val pair=commonePresenter.checkStorePayEnable(data?.clubId!!,data?.storeId!!)
                if (true!=pair.first)
                {
                    //禁用支付
                    CSBtmDialogPayView
                            .with(this@MyMainOrderDetailActivity,price = CSSCharTool.getParseDoublePrice(data?.actualAmount.toString()),pType = 5)
                            .enablePay(false)
                            .msgWithDisabledPay(true)
                            .storeContact(pair.second as String)
                            .show(supportFragmentManager)
                    return
                }

                CSBtmDialogPayView
                        .with(this@MyMainOrderDetailActivity,price = CSSCharTool.getParseDoublePrice(data?.actualAmount.toString())!!,pType = 5)
                        .listener(object :GzBtmDialogPayLisener{
                            override fun toNativePay(payType: Int) {
                                if (payType == 0) {
                                    payOrderWx(data?.memberOrderId.toString())
                                } else if (payType == 1) {
                                    loading()
                                    mainMinePresenter!!.orderSubPay(payType, data?.memberOrderId!!)
                                }
                            }
                        })
                        .show(supportFragmentManager)
                return

            }
            "1" -> { //当前长租柜被占
                // The occupied and delisted dialogs are marked not cancelable, and their OK button
                // only closes the dialog, so the detail screen stays open.
                CsNorDialog.attach(this@MyMainOrderDetailActivity)
                        .title("温馨提示")
                        .msg("抱歉哦\n长租柜被占用，请购买其他长租柜")
                        .cancelable(false)
                        .btnCancelS(null, null)
                        .btnOkR("确定", ::onLessonLockOk)
                        .play()
                return
            }
            "2" -> { //被下架
                CsNorDialog.attach(this@MyMainOrderDetailActivity)
                        .title("温馨提示")
                        .msg("抱歉哦\n长租柜已下架，请购买其他长租柜")
                        .cancelable(false)
                        .btnCancelS(null, null)
                        .btnOkR("确定", ::onLessonLockOk)
                        .play()
                return
            }
            else -> {}
        }
        // Reached for any code other than "0", "1" and "2", including an empty string.
        CsNorDialog.attach(this@MyMainOrderDetailActivity)
            .title("温馨提示")
            .msg("抱歉哦\n这个长租柜暂不可用，请购买其他长租柜")
            .cancelable(false)
            .btnCancelS(null, null)
            .btnOkR("确定", ::onLessonLockOk)
            .play()
    }

    /**
     * OK handler of the locker dialogs: it only closes the dialog.
     */
    private fun onLessonLockOk(dialog: Dialog, v: View) {
        dialog.dismiss()
    }

    /**
     * Same pattern as onLesson, rendering membership cards through setCardAdapter.
     */
    override fun onLessonCard(b: MainOrderDetailBean?) {
        loadingHide()
        b?.let {
            mOrderId = b.memberOrderId.toString()
            data = b
            setCardAdapter(b)
        }

    }

    /**
     * Same pattern as onLesson, rendering shower orders through setShowerAdapter.
     */
    override fun onLessonShower(b: MainOrderDetailBean?) {
        loadingHide()
        b ?. let {
            mOrderId = b.memberOrderId.toString()
            data = b
            setShowerAdapter(b)
        }
    }

    /**
     * Same pattern as onLesson, rendering locker orders through setCabinetAdapter.
     */
    override fun onLockerDetail(b: MainOrderDetailBean?) {
        loadingHide()
        b ?. let {
            mOrderId = b.memberOrderId.toString()
            data = b
            setCabinetAdapter(b)
        }
    }

    /**
     * Same pattern as onLesson, rendering commission orders through setCommissionAdapter.
     */
    override fun onCommissionDetail(b: MainOrderDetailBean?) {
        loadingHide()
        b ?. let {
            mOrderId = b.memberOrderId.toString()
            data = b
            setCommissionAdapter(b)
        }
    }

    /**
     * Renders a commission order, typed 其他. The cabinet, badge, validity, leave, count and info
     * parts are hidden, and both the cancel and pay buttons are hidden, so the order can only be
     * viewed. Kinds 7 and 8 also get the commission cover and a link to the related order held in
     * productId.
     */
    private fun setCommissionAdapter(mainOrderBean: MainOrderDetailBean) {
        ll_my_order_detail_cabinet.visibility = View.GONE
        tv_main_order_icon.visibility = View.GONE

        val promoteReduceAmount = mainOrderBean.promoteReduceAmount
        if (promoteReduceAmount > 0) {
            ll_main_order_detail_jianmian_price.visibility = View.VISIBLE
            tv_my_order_detail_jianmian_price.text = "-\u00A5${CSSCharTool.getParseDoublePrice("$promoteReduceAmount")}"
        } else {
            ll_main_order_detail_jianmian_price.visibility = View.GONE
        }

        when (mainOrderBean.orderStatus) {
            // Unpaid commission orders still show the countdown from updateTime even though their
            // pay button is hidden below.
            0, 2 -> {
                ll_my_order_detail_status.visibility = View.VISIBLE
                aodk_tv_pay_state.text = "待付款"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_dai)
                aodk_tv_unpay_count_down.visibility = View.VISIBLE
                // 实付金额模块
                ll_my_order_detail_shifujinge.visibility = View.GONE
                tv_my_order_detail_shifu_left.text = "应付金额"
                tv_my_order_detail_shifu_price.text = "\u00A5${CSSCharTool.getParseDoublePrice("${mainOrderBean.actualAmount}")}"
                // 底部退款模块
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE
                ll_my_order_pay_date.visibility = View.GONE
                ll_my_order_pay_status.visibility = View.GONE
                // 倒计时
                orderCountDown(mainOrderBean.updateTime)
            }
            1 -> {
                ll_my_order_detail_status.visibility = View.GONE
                aodk_tv_pay_state.text = "已付款"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_completed)
                aodk_tv_unpay_count_down.visibility = View.GONE
                // 实付金额
                ll_my_order_detail_shifujinge.visibility = View.GONE
                tv_my_order_detail_shifu_left.text = "实付金额"
                tv_my_order_detail_shifu_price.text = "\u00A5${CSSCharTool.getParseDoublePrice("${mainOrderBean.actualAmount}")}"
                // 退款
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE
                ll_my_order_pay_date.visibility = View.VISIBLE
                ll_my_order_pay_status.visibility = View.VISIBLE
            }
            3, 6 -> {
                ll_my_order_detail_status.visibility = View.GONE
                aodk_tv_pay_state.text = "已取消"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                aodk_tv_unpay_count_down.visibility = View.GONE
                // 实付金额
                ll_my_order_detail_shifujinge.visibility = View.GONE
                tv_my_order_detail_shifu_left.text = "应付金额"
                tv_my_order_detail_shifu_price.text = "\u00A5${CSSCharTool.getParseDoublePrice("${mainOrderBean.actualAmount}")}"
                // 退款
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE
                ll_my_order_pay_date.visibility = View.GONE
                ll_my_order_pay_status.visibility = View.GONE
            }
            7 -> {
                ll_my_order_detail_status.visibility = View.GONE
                aodk_tv_pay_state.text = "已退款"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_tui)
                aodk_tv_unpay_count_down.visibility = View.GONE
                // 实付金额
                ll_my_order_detail_shifujinge.visibility = View.VISIBLE
                tv_my_order_detail_shifujinge.text = "\u00A5${CSSCharTool.getParseDoublePrice("${mainOrderBean.actualAmount}")}"
                tv_my_order_detail_shifu_left.text = "退款金额"
                tv_my_order_detail_shifu_price.text = "\u00A5${CSSCharTool.getParseDoublePrice("${mainOrderBean.refundAmount}")}"
                // 退款
                ll_my_order_detail_tu_date.visibility = View.VISIBLE
                ll_my_order_detail_tu_pay_type.visibility = View.VISIBLE
                tv_my_order_detail_tu_date.text = mainOrderBean.refundTime
                ll_my_order_pay_date.visibility = View.VISIBLE
                ll_my_order_pay_status.visibility = View.VISIBLE
                tv_my_order_detail_tu_pay_type.text = mainOrderBean.obtainRefundTypeName()
            }
            else -> {
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE
                // 实付金额
                ll_my_order_detail_shifujinge.visibility = View.GONE
                // 支付信息
                ll_my_order_pay_date.visibility = View.GONE
                ll_my_order_pay_status.visibility = View.GONE
            }
        }

        ll_my_order_detail_youxiao.visibility = View.GONE
        ll_my_order_detail_qingjiatianshu.visibility = View.GONE
        // 赠送天数
        if (mainOrderBean.giveAwayNum > 0) {
            // 有赠送天数
            ll_my_order_detail_zengson.visibility = View.VISIBLE
            ll_my_order_detail_zengson_left.text = "赠送天数"
            ll_my_order_detail_zengson_value.text = "${mainOrderBean.giveAwayNum}天"
        } else {
            ll_my_order_detail_zengson.visibility = View.GONE
        }
        // commission images
        if (mainOrderBean.productDetailType == 7 || mainOrderBean.productDetailType == 8) {
            CsImgLoader.instance().displayImgAsBitmap(this, null, item_my_order_img, R.mipmap.my_order_all_fm_card_commission)
        }

        tv_my_order_clubName.text = "${mainOrderBean.clubName}·"
        tv_my_order_storeName.text = mainOrderBean.storeName
        tv_my_order_detail_name.text = mainOrderBean.name

        // For kinds 7 and 8 the related-order row shows productId underlined; other kinds hide
        // only the count row here, and the related-order row keeps its layout state.
        if (mainOrderBean.productDetailType == 7 || mainOrderBean.productDetailType == 8) {
            ll_my_order_detail_cabinet.visibility = View.GONE
            ll_my_order_detail_youxiao.visibility = View.GONE
            ll_my_order_detail_relation_order.visibility = View.VISIBLE
            tv_my_order_detail_relation_order.paint.apply { flags = Paint.UNDERLINE_TEXT_FLAG }
            tv_my_order_detail_relation_order.text = mainOrderBean.productId
        } else {
            ll_my_order_detail_cishu.visibility = View.GONE
        }

        // The count row is hidden again after the branch, so it ends hidden for every kind.
        ll_my_order_detail_cishu.visibility = View.GONE
        tv_my_order_detail_info.visibility = View.GONE
        tv_my_order_detail_info.text = ""
        tv_my_order_detail_price.text = "\u00A5${CSSCharTool.getParseDoublePrice("${mainOrderBean.price}")}"
        tv_my_order_detail_price.visibility = View.GONE
        tv_my_order_detail_typeN.visibility = View.VISIBLE
        tv_my_order_detail_typeN.text = "其他"
        tv_my_order_detail_num.text = "×${mainOrderBean.number}"
        // The day and leave values are hidden as well as their rows.
        tv_my_order_detail_tianNum.visibility = View.GONE
        tv_my_order_detail_qingjia.visibility = View.GONE
        tv_my_order_detail_zon_price.text = "\u00A5${CSSCharTool.getParseDoublePrice("${mainOrderBean.price * mainOrderBean.number}")}"

        tv_my_order_detail_bianhao.text = mainOrderBean.memberOrderId.toString()
        tv_my_order_detail_crea_date.text = mainOrderBean.startTime
        tv_my_order_detail_pay_date.text = mainOrderBean.paymentTime
        my_order_detail_pay_status.text = mainOrderBean.obtainPaymentTypeName()

        // With both buttons hidden, no cancel or pay listener is set for commission orders.
        tv_my_order_detail_cancel.visibility = View.GONE
        tv_my_order_detail_commit.visibility = View.GONE
        // 佣金，协议
        if (data?.agreementText.isNullOrEmpty()) {
            ll_my_order_detail_xieyi.visibility = View.GONE
        } else {
            ll_my_order_detail_xieyi.visibility = View.VISIBLE
            my_order_detail_xieyi.setOnClickListener {
                val mainOrderProtol = data?.agreementText
                // Only <br> and &nbsp; are turned into plain text for the agreement screen. Any
                // other HTML tag or entity is passed through unchanged.
                val orderProtol = mainOrderProtol?.replace("<br>", "\n")?.replace("&nbsp;", " ")

                val bundle = Bundle()
                bundle.putString("agreementData", orderProtol)
                val intent = Intent(this, MainOrderPurchaseAgreement::class.java)
                intent.putExtra("orderBun", bundle)
                startActivity(intent)
            }
        }

        // 关联订单跳转
        tv_my_order_detail_relation_order.setOnClickListener {
            // Opens another instance of this screen with productId as the order id: kind 7 as type
            // 1, kind 8 as type 2 with productDetailType 5. No orderStatus extra is passed, so the
            // new screen's status is -1 and its cancel dialog never shows. Other kinds do nothing
            // on tap.
            when (mainOrderBean.productDetailType) {
                7 -> {
                    startActivity(obtain(this).putExtra("memberOrderId", mainOrderBean.productId).putExtra("type", 1))
                }
                8 -> {
                    startActivity(
                            obtain(this)
                                    .putExtra("memberOrderId", mainOrderBean.productId)
                                    .putExtra("productDetailType", 5)
                                    .putExtra("type", 2)
                    )
                }
            }
        }
    }

    /**
     * Renders a store-product order inline. Unlike the other callbacks it goes on even for a null
     * bean, filling every field from "" or 0 fallbacks; the listeners, data and mOrderId are set
     * only for a non-null bean. Amounts go through CSSysUtil.formatNum, and the reduction row uses
     * deductionAmount instead of promoteReduceAmount.
     */
    override fun onNoMainProductOrders(b: MainOrderDetailBean?) {
        loadingHide()
        b?.let { bean ->
            mOrderId = bean.memberOrderId.toString()
            data = bean
            tv_my_order_detail_cancel.setOnClickListener { setCancal(bean.memberOrderId) }
            tv_my_order_detail_commit.setOnClickListener { onZeroOrderPayClick(bean, this@MyMainOrderDetailActivity, it) }
        }
        ll_my_order_detail_cabinet.visibility = View.GONE
        tv_main_order_icon.visibility = View.GONE

        when {
            // Elvis binds tighter than >, so a null deductionAmount compares 0.0 > 0 and hides the
            // row, while 5.0 shows "-¥" followed by formatNum(5.0).
            b?.deductionAmount ?: 0.0 > 0 -> {
                ll_main_order_detail_jianmian_price.visibility = View.VISIBLE
                tv_my_order_detail_jianmian_price.text = SpannableString("-¥" + CSSysUtil.formatNum(b?.deductionAmount ?: 0.0))
            }
            else -> {
                ll_main_order_detail_jianmian_price.visibility = View.GONE
            }

        }

        when (b?.orderStatus) {
            0,2 -> {
                ll_my_order_detail_status.visibility = View.VISIBLE

                aodk_tv_pay_state.text = "待付款"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_dai)
                aodk_tv_unpay_count_down.visibility = View.VISIBLE
                ll_my_order_detail_shifujinge.visibility = View.GONE

                tv_my_order_detail_shifu_left.text = "应付金额"
                tv_my_order_detail_shifu_price.text = SpannableString("¥" + CSSysUtil.formatNum(b?.actualAmount
                        ?: 0.0))
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE
                ll_my_order_pay_date.visibility = View.GONE
                ll_my_order_pay_status.visibility = View.GONE
                // The countdown here runs from startTime, the time shown as the creation date, not
                // from updateTime as in the other adapters.
                orderCountDown(b?.startTime ?: "")
            }
            1 -> {
                ll_my_order_detail_status.visibility = View.GONE

                aodk_tv_pay_state.text = "已付款"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_completed)
                aodk_tv_unpay_count_down.visibility = View.GONE
                ll_my_order_detail_shifujinge.visibility = View.GONE

                tv_my_order_detail_shifu_left.text = "实付金额"
                tv_my_order_detail_shifu_price.text = SpannableString("¥" + CSSysUtil.formatNum(b?.actualAmount
                        ?: 0.0))
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE
                ll_my_order_pay_date.visibility = View.VISIBLE
                ll_my_order_pay_status.visibility = View.VISIBLE
            }
            3 -> {
                ll_my_order_detail_status.visibility = View.GONE

                aodk_tv_pay_state.text = "已取消"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                aodk_tv_unpay_count_down.visibility = View.GONE
                ll_my_order_detail_shifujinge.visibility = View.GONE

                tv_my_order_detail_shifu_left.text = "应付金额"
                tv_my_order_detail_shifu_price.text = SpannableString("¥" + CSSysUtil.formatNum(b?.actualAmount
                        ?: 0.0))
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE
                ll_my_order_pay_date.visibility = View.GONE
                ll_my_order_pay_status.visibility = View.GONE
            }
            6 -> {
                ll_my_order_detail_status.visibility = View.GONE

                aodk_tv_pay_state.text = "已取消"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                aodk_tv_unpay_count_down.visibility = View.GONE
                ll_my_order_detail_shifujinge.visibility = View.GONE

                tv_my_order_detail_shifu_left.text = "应付金额"
                tv_my_order_detail_shifu_price.text = SpannableString("¥" + CSSysUtil.formatNum(b?.actualAmount
                        ?: 0.0))
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE
                ll_my_order_pay_date.visibility = View.GONE
                ll_my_order_pay_status.visibility = View.GONE
            }
            7 -> {
                ll_my_order_detail_status.visibility = View.GONE

                aodk_tv_pay_state.text = "已退款"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_tui)
                aodk_tv_unpay_count_down.visibility = View.GONE
                ll_my_order_detail_shifujinge.visibility = View.VISIBLE

                tv_my_order_detail_shifujinge.text = SpannableString("¥" + CSSysUtil.formatNum(b?.actualAmount
                        ?: 0.0))
                tv_my_order_detail_shifu_left.text = "退款金额"
                tv_my_order_detail_shifu_price.text = SpannableString("¥" + CSSysUtil.formatNum(b?.refundAmount
                        ?: 0.0))
                ll_my_order_detail_tu_date.visibility = View.VISIBLE
                ll_my_order_detail_tu_pay_type.visibility = View.VISIBLE

                tv_my_order_detail_tu_date.text = b?.refundTime ?: ""
                ll_my_order_pay_date.visibility = View.VISIBLE
                ll_my_order_pay_status.visibility = View.VISIBLE
                tv_my_order_detail_tu_pay_type.text = b?.obtainRefundTypeName() ?: ""
            }
            else -> {
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE

                ll_my_order_detail_shifujinge.visibility = View.GONE
                ll_my_order_pay_date.visibility = View.GONE
                ll_my_order_pay_status.visibility = View.GONE
            }
        }

        //商品信息
        CSImageLoader.display(item_my_order_img, Uri.parse(b?.productImg
                ?: ""), R.mipmap.icon_group_def, isCorner = true, radiusCorner = 4)
        tv_my_order_clubName.text = SpannableString("${b?.clubName ?: ""}·")
        tv_my_order_storeName.text = "${b?.storeName ?: ""}"
        tv_my_order_detail_price.visibility = View.GONE
        tv_my_order_detail_name.text = b?.name ?: ""
        tv_my_order_detail_typeN.visibility = View.VISIBLE
        tv_my_order_detail_typeN.text = "门店商品"
        // The total is number × price with null fallbacks, e.g. 3 × 12.5 = 37.5 formatted by
        // formatNum; a null bean gives ×0 and a formatted 0.
        tv_my_order_detail_num.text = SpannableString("×${b?.number ?: 0}")
        //商品总金额
        tv_my_order_detail_zon_price.text = SpannableString("¥${CSSysUtil.formatNum((b?.number
                ?: 0) * (b?.price ?: 0.0))}")

        // Store products hide every card, course and locker row, including the gift row, so only
        // the generic rows remain.
        ll_my_order_detail_youxiao.visibility = View.GONE
        ll_my_order_detail_qingjiatianshu.visibility = View.GONE
        ll_my_order_detail_cabinet.visibility = View.GONE
        ll_my_order_detail_cishu.visibility = View.GONE
        ll_my_order_detail_zengson.visibility = View.GONE

        tv_my_order_detail_bianhao.text = b?.memberOrderId?.toString() ?: ""
        tv_my_order_detail_crea_date.text = b?.startTime ?: ""
        tv_my_order_detail_pay_date.text = b?.paymentTime ?: ""

        my_order_detail_pay_status.text = b?.obtainPaymentTypeName() ?: ""
        // The agreement row follows data's agreementText, so for a null bean it stays hidden.
        if (data?.agreementText.isNullOrEmpty()) {
            ll_my_order_detail_xieyi.visibility = View.GONE
        } else {
            ll_my_order_detail_xieyi.visibility = View.VISIBLE
            my_order_detail_xieyi.setOnClickListener {
                startActivity(Intent(this@MyMainOrderDetailActivity, MainOrderPurchaseAgreement::class.java)
                        .putExtra("orderBun", Bundle().apply {
                            // The receiver must read the same keys, "orderBun" and
                            // "agreementData". Only <br> and &nbsp; are converted here; any other
                            // markup passes through unchanged.
                            putString("agreementData", data?.agreementText?.replace("<br>", "\n")?.replace("&nbsp;", " "))
                        })
                )
            }
        }

    }

    /**
     * Any failed request ends here: loading is hidden and the throwable's message is shown.
     * Confirming closes the dialog and finishes the screen through onFailedConfirm and
     * onFailedDismiss.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CsNorDialog
                .attach(this@MyMainOrderDetailActivity)
                .title("提示")
                .msg(e.message)
                .btnCancel(null, null)
                .btnOk("确认", this::onFailedConfirm)
                .play()
    }

    // Confirming the failure dialog closes it and leaves the screen.
    private fun onFailedConfirm(dialog: Dialog, view: View) = onFailedDismiss(this, dialog, view)

    // 支付失败
    override fun extendPayStateFailed() {
        // A failed payment closes the detail screen instead of leaving it open for another try.
        finish()
    }

    /**
     * Disposing before super stops further ticks and keeps the timeout dialog from appearing for a
     * destroyed screen.
     */
    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    /**
     * Supplies the layout whose views the synthetic properties and findViewById calls above refer
     * to.
     */
    override fun layoutResId(): Int {
        return R.layout.activity_my_main_order_detail
    }

    override fun activityResult(activityResult: ActivityResult) {
    }

    override fun onNetStateChanged(conn: Boolean) {
    }
}
