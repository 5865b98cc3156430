/*
 * Runs the order screen for a coach or swim-coach lesson package: it loads the lesson detail,
 * fills the views and an OrderLSubmitData, lets the user change the lesson count, then submits the
 * order and passes it to an e-signing page or a payment sheet. Loading is a chain of callbacks:
 * init requests the detail, onCLessonDetail requests the e-contract status, and
 * onGetContractStatus requests the agreement text that onData(String) handles. orderData is the
 * shared state: the detail reply, the stepper, the salesman picker result and the submit button
 * all write to it before orderSubmit sends it. lsnType, read in initPre, picks the swim or coach
 * variant of request codes and labels.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import cn.welviren.customer.R
import cn.welviren.customer.base.AccessCheckWebActivity
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.OrderLSubmitData
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.bean.OrderSubmitBean
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.bean.home.CLessonBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.MainBAgreementActivity
import cn.welviren.customer.ui.home.card.IOrderPayView
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.card.OrderSubmitView
import cn.welviren.customer.ui.home.tophome.CLessonDetail
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.ui.mine.order.MineOrderType
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.PrivacyAgreementDialog
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSStandardRowBlock
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.GzBtmDialogPayLisener
import cn.welviren.customer.widget.snappingstepper.SnappingStepper
import cn.welviren.customer.widget.snappingstepper.listener.SnappingStepperValueChangeListener
import cn.welviren.customer.App

class MainBLessonOrderActivity : BasePayActivity(),
    CLessonDetail, OrderSubmitView, IOrderPayView,
    IBaseDataView,
    IGetEContractStatus,
    SnappingStepperValueChangeListener {
    companion object {
        /**
         * Only lsnType is put here; init reads upId, coachId, priceId, store and
         * supportStoreIdsMember from the same intent, so a caller must add those itself, and
         * missing ones fall back to empty strings, null or the current store.
         */
        fun obtain(context: Context, lsnType: LsnType): Intent {
            return Intent(context, MainBLessonOrderActivity::class.java).putExtra("lsnType", lsnType)
        }
    }

    /**
     * Kept from the detail reply so onValueChange can recompute the validity dates when the count
     * changes.
     */
    private var currentData: CLessonBean? = null


    var homePresenter: MainHomePresenter? = null

    /**
     * Set only by onGetContractStatus; decides whether the agreement box is pre-ticked and whether
     * a submitted order opens the e-signing page instead of the pay sheet.
     */
    private var isContractStatus: Boolean = false

    private var memberCardPresenter: MemberCardPresenter? = null

    private var supportStoreIdsMember: String? = null
    /**
     * Validity days per lesson taken from courseValid; multiplied by the lesson count to get
     * validDayNum.
     */
    private var valid = 0
    /**
     * Agreement text from onData(String); the purchase-agreement link passes it to
     * MainBAgreementActivity.
     */
    private var agreementText = ""
    /**
     * Request body for orderSubmit, filled piece by piece across init, onCLessonDetail,
     * onValueChange and activityResult.
     */
    private var orderData: OrderLSubmitData = OrderLSubmitData()
    /**
     * Per-lesson price from the detail reply; onValueChange multiplies it by the stepper value.
     */
    private var unitPrice: Double? = 0.0
    /**
     * One dialog instance reused by every error branch in onFailed.
     */
    val dialogTip = CSDialogSingleBtnTip.with()
    private var coachId = ""
    private var upId = ""
    private var storeId = ""
    private var priceId: String? = null
    private var lsnType: LsnType = LsnType.COACH

    /**
     * The same launcher opens both the salesman picker and the agreement page; results with codes
     * other than 1001 and 1000 are ignored.
     */
    override fun activityResult(activityResult: ActivityResult) {
        when (activityResult.resultCode) {
            1001 -> {
                finish()
            }
            1000 -> {
                // A missing salesManId becomes -1, stored as the string "-1"; the row then shows
                // an empty label, and the submit button later turns "-1" into null for both userId
                // and userName.
                val longExtra = activityResult.data!!.getLongExtra("salesManId", -1)
                val stringExtra = activityResult.data!!.getStringExtra("salesName")
                orderData.userName = stringExtra
                orderData.userId = longExtra.toString()
                findViewById<CSStandardRowBlock>(R.id.order_lesson_salesman).apply {
                    eleEndText(if (orderData.userId == "-1" || stringExtra == null) "" else stringExtra)
                }
            }
        }
    }

    override fun initPre() {
        super.initPre()
        // Falls back to COACH when the extra is absent or not a LsnType.
        lsnType = intent.getSerializableExtra("lsnType") as? LsnType ?: LsnType.COACH
    }

    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.order_lesson_title).leftImage()!!.apply {
            setOnClickListener { finish() }
        }

        findViewById<CSTextView>(R.id.bottom_btn_commit).apply {
            setOnClickListener {
                this@MainBLessonOrderActivity.findViewById<AppCompatCheckBox>(R.id.order_lesson_agree).apply {
                    // The tick is enforced only while the box is visible; onData(String) hides it
                    // when the agreement text is empty, so ordering then needs no tick.
                    if (visibility == View.VISIBLE && !isChecked) {
                        CSToast.t(this@MainBLessonOrderActivity, "请勾选同意后再下单", false)
                        return@setOnClickListener
                    }
                }
                if (orderData.userId == "-1") {
                    orderData.userId = null
                    orderData.userName = null
                }

                loading()
                // The reply arrives in onData(OrderSubmitBean) or, on error, in onFailed.
                memberCardPresenter!!.orderSubmit(2, lData = orderData)
            }
        }
        findViewById<CSStandardRowBlock>(R.id.order_lesson_salesman).apply {
            setOnClickListener {
                launcher.launch(MOrderSalesmanActivity.obtain(this@MainBLessonOrderActivity).putExtra("salesManId", orderData.userId))
            }
        }
        findViewById<SnappingStepper>(R.id.order_lesson_next_count).apply {
            setOnValueChangeListener(this@MainBLessonOrderActivity)
        }

        findViewById<CSTextView>(R.id.bottom_btn_commit).apply { isEnabled = true }
        // Upper bound of 100000 lessons; the lower bound is set later from the course's startNum.
        findViewById<SnappingStepper>(R.id.order_lesson_next_count).apply {
            setMaxValue(100000)
            setViewEnable(true)
        }
        memberCardPresenter = MemberCardPresenter().apply { attach(this@MainBLessonOrderActivity) }
        homePresenter = MainHomePresenter()
        homePresenter!!.attach(this)
        upId = intent.getStringExtra("upId") ?: ""
        coachId = intent.getStringExtra("coachId") ?: ""
        priceId = intent.getStringExtra("priceId")
        // Without a "store" extra the locally stored current store is used.
        storeId = intent.getStringExtra("store") ?: CSLocalRepo.curStoreId()
        supportStoreIdsMember = intent.getStringExtra("supportStoreIdsMember")

        orderData.productId = upId
        orderData.supportStoreIdsMember = supportStoreIdsMember
        Log.e(javaClass.simpleName, "init: $upId")

        loading()
        // Same request as the reorder button in onFailed; the last argument is 4 for SWIMCOACH and
        // 2 otherwise.
        homePresenter!!.homeBCoachLessonDetail(
            coachId,
            upId,
            priceId ?: "",
            storeId,
            if (lsnType == LsnType.SWIMCOACH) 4 else 2
        )

        setAgreeText()
    }

    private fun setAgreeText() {
        val agreeText = "勾选即代表我已阅读并同意"
        val agreeEnd = resources.getText(R.string.home_buy_agree_text_tip_end)
        val protocolStr = "《购买协议》"
        val builder = SpannableStringBuilder(agreeText)
        val protocolSpannableString = SpannableString(protocolStr)
        // ClickableSpan makes only the bracketed title open the agreement page, with the underline
        // turned off in updateDrawState.
        protocolSpannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    getLauncher().launch(
                        MainBAgreementActivity.obtain(
                            this@MainBLessonOrderActivity
                        ).putExtra(
                            "data",
                            agreementText
                        )
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, 0, protocolSpannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        protocolSpannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF33BE75")),
            0,
            protocolSpannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(protocolSpannableString).append(agreeEnd)
        findViewById<AppCompatCheckBox>(R.id.order_lesson_agree).apply {
            // LinkMovementMethod is needed for the ClickableSpan to get touches, and the
            // transparent highlight stops the link flashing when pressed.
            movementMethod = LinkMovementMethod.getInstance()
            text = builder
            highlightColor = ContextCompat.getColor(applicationContext, android.R.color.transparent)
        }
    }


    override fun onCLessonDetail(b: CLessonBean?) {
        loadingHide()
        currentData = b
        CSImageLoader.display(
            findViewById<CSImageView>(R.id.order_lesson_image),
            Uri.parse(b?.pic ?: ""),
            R.mipmap.icon_place_holder_reactangle, isCorner = true, radiusCorner = 8
        )
        findViewById<CSTextView>(R.id.order_lesson_name).text = b!!.courseName
        findViewById<CSTextView>(R.id.main_buy_bottom).text = b.orderUnitPrice
        // The value is set before the minimum, so the stepper starts at startNum and can't go
        // below it.
        findViewById<SnappingStepper>(R.id.order_lesson_next_count).setValue(b.startNum!!)
        findViewById<SnappingStepper>(R.id.order_lesson_next_count).setMinValue(b.startNum!!)
        findViewById<CSStandardRowBlock>(R.id.item_order_lesson_unit_duration).eleEndText(b.durationSS)
        findViewById<CSStandardRowBlock>(R.id.item_order_lesson_coach).eleEndText(b.coachName ?: "")
        findViewById<CSStandardRowBlock>(R.id.item_order_lesson_store).eleEndText(b.storeName ?: "")
        findViewById<CSTextView>(R.id.item_order_lesson_store_show).text = b.address ?: ""
        findViewById<CSTextView>(R.id.item_order_lesson_coach_show).visibility =
            if ( b.isMoreCoach() ) View.VISIBLE else View.GONE
        findViewById<CSTextView>(R.id.item_order_lesson_coach_show).text = SpannableString(
            "预约" +
                    "${if (lsnType == LsnType.SWIMCOACH) "泳教" else "私教"}课时也可选择其他私教"
        )


        findViewById<CSStandardRowBlock>(R.id.item_order_lesson_duration).eleEndText(b.validDays)
        valid = b.courseValid ?: 0
        // End date offset is courseValid times startNum minus one, e.g. 30 days × 10 lessons gives
        // getValidDates(299).
        findViewById<CSStandardRowBlock>(R.id.item_order_lesson_time).eleEndText(
            b.getValidDates((valid * b.startNum!!) - 1)
        )
        // The salesman row starts with the coach's name, matching userId set to coachId below.
        findViewById<CSStandardRowBlock>(R.id.order_lesson_salesman).eleEndText(b.coachName ?: "")
        findViewById<CSTextView>(R.id.order_lesson_mid).text =
            if (lsnType == LsnType.SWIMCOACH) "泳教课" else "私教课"

        // Saved for onValueChange; with price 200.0 and startNum 10 the total below is 2000.0.
        unitPrice = b.price
        // The course is sold from startNum lessons, so its price is startNum times the lesson's.
        val total = b.price?.times(b.startNum!!)
        orderData.price = b.price
        orderData.name = b.courseName
        orderData.actualAmount = total
        orderData.storeName = b.storeName
        orderData.coursePriceId = b.priceId
        orderData.number = b.startNum
        orderData.storeId = b.storeId
        // Salesman and instructor both start as the coach; the picker result in activityResult can
        // replace userId and userName.
        orderData.userId = coachId
        orderData.userName = b.coachName
        setTotalPrice(total)
        findViewById<CSTextView>(R.id.m_order_total_amount).text = getTotalPrice(total ?: 0.0)
        orderData.instructorId = coachId
        orderData.instructorName = b.coachName
        orderData.duration = b.courseTime
        // Same product as the end-date offset above, without the minus one: 30 × 10 stores 300.
        orderData.validDayNum = (b.courseValid ?: 0) * b.startNum!!
        orderData.originalPrice = total ?: 0.0
        // Swim lessons give 12 when privateCourseType is 2 and 11 otherwise; coach lessons give 10
        // and 5 the same way. The value is also sent to getEContractStatus below.
        orderData.productDetailType = if (lsnType == LsnType.SWIMCOACH) {
            if (b.privateCourseType == 2) 12 else 11
        } else {
            if (b.privateCourseType == 2) 10 else 5
        }

        findViewById<CSStandardRowBlock>(R.id.item_order_lesson_type).apply {
            eleEnd()?.text = b.tripleCourseMultiTypeInfo(c = this@MainBLessonOrderActivity,lsnType = lsnType).first
        }

        // Next link of the loading chain; the reply arrives in onGetContractStatus.
        memberCardPresenter!!.getEContractStatus(2, orderData.productDetailType)
    }

    override fun onData(b: OrderSubmitBean?) {
        loadingHide()
        // mOrderId is kept for the e-signing page and the payment calls.
        mOrderId = b?.memberOrderId.toString()
        if (isContractStatus) {
            // When a contract is needed the order goes to an e-signing web page titled for
            // electronic signing instead of to payment.
            startActivity(
                AccessCheckWebActivity.obtain(
                    this@MainBLessonOrderActivity,
                    "电子签署",
                    Constants.getDescribe(mOrderId, 0),
                    if (lsnType == LsnType.SWIMCOACH) MineOrderType.SWIM_COACH else MineOrderType.COACH
                )
            )
        } else {
            // The amount is the current totalPrice formatted by getParseDoublePrice; the third
            // argument is 7 for SWIMCOACH and 2 otherwise.
            CSBtmDialogPayView
                .with(this, CSSCharTool.getParseDoublePrice(totalPrice.toString()),
                    if (lsnType == LsnType.SWIMCOACH) 7 else 2)
                .orderClubId(CSLocalRepo.clubId())
                .orderStoreId(CSLocalRepo.curStoreId())
                .listener(object : GzBtmDialogPayLisener {
                    override fun toNativePay(payType: Int) {
                        // Type 1 goes to payOrderWxLocal, 81 to payOrderAlipayLocal, 7 to
                        // payOrderWx, and 8 asks the server first, with the reply handled in
                        // onData(OrderSubPayBean); any other type does nothing.
                        when (payType) {
                            1 ->
                                payOrderWxLocal(b?.memberOrderId.toString())
                            81 ->
                                payOrderAlipayLocal(b?.memberOrderId.toString())
                            8 -> {
                                loading()
                                memberCardPresenter!!.orderSubPay(payType, b?.memberOrderId!!)
                            }
                            7 ->
                                payOrderWx(b?.memberOrderId.toString())
                            else -> {
                            }
                        }
                    }
                })
                .setLessonParamer(
                    coachId.toLongOrNull() ?: 0L,
                    upId.toLongOrNull() ?: 0L,
                    priceId
                )
                .show(supportFragmentManager)
        }


    }

    override fun onData(b: OrderSubPayBean?) {
        loadingHide()
        // A null reply or null appPayRequest passes an empty string to payOrderMini.
        payOrderMini(b?.appPayRequest?.toString() ?: "")
    }


    override fun onData(b: String?) {
        // No agreement text hides the checkbox, which also lifts the tick check on the submit
        // button.
        if (b.isNullOrEmpty()) {
            findViewById<AppCompatCheckBox>(R.id.order_lesson_agree).visibility = View.GONE
            return
        } else {
            agreementText = b
        }

        // Relies on onGetContractStatus having run first, since that reply is what triggers this
        // request.
        if (isContractStatus) {
            findViewById<AppCompatCheckBox>(R.id.order_lesson_agree).apply {
                isChecked = true
            }
        } else {
            //隐私政策弹窗
            val dialog = PrivacyAgreementDialog.with().data(agreementText)
                .listener(object : PrivacyAgreementDialog.OnLookListener {
                override fun onClickBtn(isOk: Boolean) {
                    if (isOk) {
                        findViewById<AppCompatCheckBox>(R.id.order_lesson_agree).isChecked = true
                    }
                }
            })
            dialog.show(supportFragmentManager)
        }
    }

    override fun onGetContractStatus(b: String?) {
        // An empty status returns before orderAgreement, so no agreement text is requested and the
        // checkbox stays visible and unticked.
        if (b.isNullOrEmpty()) {
            return
        }
        // 40021 pre-ticks the box and sets isContractStatus; 40022 clears the flag; any other code
        // keeps the previous value and still requests the agreement.
        when (b) {
            "40021" -> {
                findViewById<AppCompatCheckBox>(R.id.order_lesson_agree).apply { isChecked = true }
                isContractStatus = true
            }
            "40022" -> {
                isContractStatus = false
            }
        }

        // The first argument is 9 for SWIMCOACH and 2 otherwise; the text arrives in
        // onData(String).
        memberCardPresenter!!.orderAgreement(
            if (lsnType == LsnType.SWIMCOACH) 9 else 2,
            storeId
        )
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        when (code) {
            // Product details changed: the button reloads the detail with the same ids, which
            // resets the stepper and orderData through onCLessonDetail.
            80016 -> {
                dialogTip.title("温馨提示")
                    .center()
                    .message("商品信息已修改，\n请重新下单")
                    .btnTxt("重新下单")
                    .disableCancel()
                    .listen { _, _, _ ->
                        loading()
                        homePresenter!!.homeBCoachLessonDetail(
                            coachId,
                            upId,
                            priceId ?: "",
                            storeId.toString(),
                            if (lsnType == LsnType.SWIMCOACH) 4 else 2
                        )
                    }
                    .show(supportFragmentManager)
            }
            // Course withdrawn: CLEAR_TASK with NEW_TASK wipes the whole back stack and starts a
            // fresh MainBuyActivity.
            80029 -> {
                dialogTip.title("温馨提示")
                    .center()
                    .message("抱歉哦~\n课程已下架，去看看其他课程吧~ ")
                    .btnTxt("确定")
                    .disableCancel()
                    .listen { _, _, _ ->
                        startActivity(
                            MainBuyActivity.obtain(this, MainBuyType.COACH)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                    .show(supportFragmentManager)
            }
            // Employee has left: an information dialog with no listener, so the user stays on this
            // screen.
            80040 -> {
                dialogTip.title("提示")
                    .center()
                    .message("员工已离职")
                    .btnTxt("确定")
                    .show(supportFragmentManager)
            }
            // Shows the server's message and returns to MainBuyActivity; CLEAR_TOP with SINGLE_TOP
            // pops the screens above an existing instance and reuses it.
            90027 -> {
                dialogTip.title("提示")
                    .center()
                    .message(e.message ?: "error")
                    .btnTxt("确定")
                    .listen { _, _, _ ->
                        startActivity(
                            MainBuyActivity.obtain(this, MainBuyType.COACH)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        )
                    }
                    .show(supportFragmentManager)
            }
            else -> CSToast.t(this, e.message)
        }
    }

    /**
     * Called by the stepper; recomputes amount and validity from unitPrice and valid, e.g. 12
     * lessons at 200.0 and 30 days gives 2400.0 and 360 days.
     */
    override fun onValueChange(view: View?, value: Int, discount: Float) {
        setTotalPrice(unitPrice!! * value)
        orderData.number = value
        orderData.actualAmount = unitPrice!! * value
        orderData.validDayNum = valid * value

        findViewById<CSTextView>(R.id.m_order_total_amount).text = getTotalPrice(unitPrice!! * value)
        findViewById<CSStandardRowBlock>(R.id.item_order_lesson_duration).eleEndText("${orderData.validDayNum ?: 0}" + "天")
        // originalPrice follows the stepper value, not the price list, so it matches actualAmount.
        orderData.originalPrice = totalPrice
        val currentData = currentData!!
        findViewById<CSStandardRowBlock>(R.id.item_order_lesson_time).eleEndText(
            currentData.getValidDates(
                if (orderData.validDayNum ?: 0 > 0) orderData.validDayNum!! - 1 else 0
            )
        )
    }

    override fun layoutResId(): Int {
        return R.layout.activity_lesson_order
    }

    /**
     * Builds the three-part styled total: a dark 14sp label, a red 12sp yen sign and a red 20sp
     * bold amount formatted by getParseDoublePrice.
     */
    fun getTotalPrice(totalPrice: Double): SpannableStringBuilder {
        CSLogger.e(this, "设置价格：$totalPrice")
        val spannableBean = SpannableBean()
        spannableBean.context = App.appContext
        spannableBean.firstT = "应付金额:"
        spannableBean.secondT = "\u00A5"
        spannableBean.thirdT = CSSCharTool.getParseDoublePrice(totalPrice.toString())
        spannableBean.firstSize = 14f
        spannableBean.secondSize = 12f
        spannableBean.thirdSize = 20f
        spannableBean.firstColor = Color.parseColor("#0C0C0C")
        spannableBean.secondColor = Color.parseColor("#F13C3B")
        spannableBean.thirdColor = Color.parseColor("#F13C3B")
        spannableBean.tTypeFace = Typeface.BOLD
        return CSSCharTool.getSP_3_Style(spannableBean)

    }

}
