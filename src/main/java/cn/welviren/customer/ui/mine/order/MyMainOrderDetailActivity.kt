package cn.welviren.customer.ui.mine.order

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import cn.welviren.customer.R
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.fragment.self.order.FmMyOrderPresenter
import cn.welviren.customer.ui.main.CommonPresenter
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CsNorDialog
import cn.welviren.customer.widget.camera_view.util.LogUtil
import cn.welviren.customer.widget.datepicker.CSDateUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Order detail screen: loads the order details by type and counts down
 * the remaining payment time of an unpaid order.
 */
class MyMainOrderDetailActivity : BasePayActivity(), IMainOrderDetail, IOrderNomainProducts {

    /**
     * The returned intent carries no extras, so the caller must add type, orderStatus,
     * productDetailType and memberOrderId.
     */
    companion object {
        fun obtain(context: Context): Intent {
            val intent = Intent(context, MyMainOrderDetailActivity::class.java)
            return intent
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

    var memberOrderId = ""

    var data: MainOrderDetailBean? = null

    var tv_remaintime: TextView? = null
    private var timefromServer: String? = null

    private var countdownTime = 0L

    private var chaoshitime = 0L

    private var disposable: Disposable? = null

    internal var mainMinePresenter: MainOrderDetailPresenter? = null

    private val commonePresenter: CommonPresenter = CommonPresenter()

    private var fmOrderPresenter: FmMyOrderPresenter = FmMyOrderPresenter()

    /**
     * 取消订单
     */
    fun orderCancel() {
        // Each type reads the order id from a different part of the detail. Shower and locker use
        // memberOrder and memberOrders instead of memberOrderId.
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

        }
        fmOrderPresenter.orderCancel(orderId!!)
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
                        // The dialog is dismissed only after the cancel request has been handed to
                        // the presenter.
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
        // The presenters must be attached before initData, which calls mainMinePresenter straight
        // away.
        mainMinePresenter = MainOrderDetailPresenter()
        mainMinePresenter!!.attach(this)
        fmOrderPresenter.attach(this)
        commonePresenter.attach(this)

        // Defaults apply when extras are missing. With type 0 no branch in initData runs, and with
        // status -1 the cancel dialog never shows.
        type = intent.getIntExtra("type", 0)
        status = intent.getIntExtra("orderStatus", -1)
        productDetailType = intent.getIntExtra("productDetailType", 0)
        // A missing extra makes getStringExtra return null. Calling toString on that null gives
        // the text "null", not an empty string.
        memberOrderId = intent.getStringExtra("memberOrderId").toString()

        initData()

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

    private fun orderCountDown(startTime: String?) {
        // Remaining payment time is the start time plus one hour minus now. For example, a start
        // of 12:00:00 read at 12:40:30 leaves 1,170,000 ms, which is 19 minutes 30 seconds.
        var countDownSub = CSDateUtils.parse(startTime ?: "", "yyyy-MM-dd HH:mm:ss").time + (60 * 60 * 1000 - System.currentTimeMillis())
        // A negative result, or one larger than the current epoch millis, counts as zero. The
        // countdown then emits 0 once and goes straight to the timeout dialog.
        if (countDownSub < 0 || countDownSub > System.currentTimeMillis()) {
            countDownSub = 0L
        }

        // The stream ticks once a second from 0 and is cut off after the remaining seconds plus
        // one. The map turns each tick into seconds left, so 1170 counts down to 0.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countDownSub / 1000 + 1, TimeUnit.SECONDS)
                .map { aLong -> countDownSub / 1000 - aLong }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { aLong ->
                    val sb = SpannableString("剩余" + aLong / 60 + "分" + aLong % 60 + "秒后订单自动取消")
                    // This colours the minute digits between "余" and "分". In "剩余19分30秒后订单自动取消"
                    // that is "19".
                    sb.setSpan(ForegroundColorSpan(Color.parseColor("#F14342")), sb.indexOf("余") + 1, sb.indexOf("分"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // This colours the second digits between "分" and "秒", here "30".
                    sb.setSpan(ForegroundColorSpan(Color.parseColor("#F14342")), sb.indexOf("分") + 1, sb.indexOf("秒"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The view is updated here because the stream is observed on the main thread.
                    findViewById<TextView>(R.id.aodk_tv_unpay_count_down).text = sb
                }
                .doOnComplete {
                    // Completion means the time is used up. The only button closes the dialog and
                    // the screen.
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

}
