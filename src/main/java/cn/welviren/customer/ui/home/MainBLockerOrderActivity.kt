/*
 * Screen for ordering or renewing a long-term locker: it loads the locker's details and its price
 * plans, lets the user pick a plan and a count from 1 to 20, shows the total and the rental date
 * range, and submits the order through MemberCardPresenter. The presenter answers through the view
 * callbacks below. All of them write into the shared orderData, which is finally sent by the
 * submit button. The contract-status and locker-detail callbacks can arrive in either order, so
 * two ready flags make sure the agreement is requested only after both have run. After submission,
 * the result either opens an e-signing web page or a payment sheet.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.App
import cn.welviren.customer.R
import cn.welviren.customer.base.AccessCheckWebActivity
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.bean.OrderSubmitBean
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.bean.home.OLockerPriceBean
import cn.welviren.customer.bean.home.OtherLockerBean
import cn.welviren.customer.bean.small.OrderLockerSubmitData
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.MainBAgreementActivity
import cn.welviren.customer.ui.home.card.IOrderPayView
import cn.welviren.customer.ui.home.card.MLockerPriceList
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.card.OrderSubmitView
import cn.welviren.customer.ui.home.other.MOtherLockerView
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.ui.mine.order.MineOrderType
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.PrivacyAgreementDialog
import cn.welviren.customer.util.initG
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSStandardRowBlock
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.GridDividerLine
import cn.welviren.customer.widget.GzBtmDialogPayLisener
import cn.welviren.customer.widget.datepicker.CSDateUtils
import cn.welviren.customer.widget.snappingstepper.SnappingStepper
import cn.welviren.customer.widget.snappingstepper.listener.SnappingStepperValueChangeListener
import org.joda.time.LocalDateTime

class MainBLockerOrderActivity : BasePayActivity(),SnappingStepperValueChangeListener,
        MOtherLockerView, OrderSubmitView, IOrderPayView, IBaseDataView, MLockerPriceList, IGetEContractStatus {

    /**
     * Selected price plan. It is compared by reference (===) in the adapter to decide which cell
     * is highlighted.
     */
    var curPrice: OLockerPriceBean? = null
    /**
     * Set only by onGetContractStatus. It picks between the e-signing page and the payment sheet
     * after submit, and changes how the agreement text is presented.
     */
    private var isContractStatus = false
    /**
     * This flag and lockerDetailReady are each set by their own callback. Whichever callback runs
     * second calls orderAgreement, because it needs both storeId and isContractStatus.
     */
    private var contractStatusReady = false
    private var lockerDetailReady = false

    private var memberCardPresenter: MemberCardPresenter? = null
    private var priceAdapter: UnicoRecyAdapter<OLockerPriceBean>? = null
    /**
     * Parsed from the selected plan's price string. It is multiplied by buyTimes for the total,
     * e.g. 99.0 × 3 = 297.0.
     */
    var unitPrice = 0.00
    var validDay = 0
    /**
     * Days to add to today for the inclusive end date: validDay × buyTimes − 1, or 0 when validDay
     * is not positive.
     */
    var validDayDif = 0
    /**
     * Filled by onData(String). The agreement link opens it, so before that callback it opens
     * empty text.
     */
    private var agreementText = ""

    /**
     * Order payload built up step by step: intent extras, locker details, plan choice, stepper
     * count, and the final fields set in the submit click.
     */
    var orderData = OrderLockerSubmitData()

    /**
     * A single dialog builder reused by every onFailed branch, so each branch overwrites title,
     * message and listener before showing it.
     */
    val dialogTip = CSDialogSingleBtnTip.with()

    /**
     * Current stepper value. It starts at 1 to match the stepper's initial value and minimum.
     */
    var buyTimes = 1

    /**
     * Reads the launch extras, where missing strings become empty. It attaches the presenter here
     * so that it exists before init issues its first requests.
     */
    override fun initPre() {
        super.initPre()
        lockReview = intent.getBooleanExtra("lockReview", false)
        lockerId=intent.getStringExtra("lockerId")?:""
        areaId=intent.getStringExtra("areaId")?:""

        lockerEndTime=intent.getStringExtra("lockerEndTime")?:""
        memberOrderId=intent.getStringExtra("memberOrderId")?:""

        memberCardPresenter = MemberCardPresenter()
        memberCardPresenter!!.attach(this)
    }

    /**
     * Result code 1000 carries the salesman picked in MOrderSalesmanActivity; result code 1001
     * closes this screen.
     */
    override fun activityResult(activityResult: ActivityResult) {
        if (activityResult.resultCode == 1000) {
            // A missing salesManId extra yields -1, the same marker the submit click treats as no
            // salesman.
            val mSalesManId = activityResult.data!!.getLongExtra("salesManId", -1)
            val mSalesName = activityResult.data!!.getStringExtra("salesName")
            orderData.userName = mSalesName
            orderData.userId = mSalesManId

            // Shows an empty label when there is no valid id or name, so the row reads blank
            // instead of a placeholder.
            findViewById<CSStandardRowBlock>(R.id.main_locker_order_salesman)
                    .eleEndText(if (orderData.userId == -1L || mSalesName == null) "" else mSalesName)
        } else if (activityResult.resultCode == 1001) {
            finish()
        }
    }

    override fun layoutResId(): Int = R.layout.activity_main_other_locker_order

    /**
     * Wires the views, builds the three-column price grid, then fires the contract-status and data
     * requests. Their answers come back asynchronously.
     */
    override fun init() {
        setAgreeText()
        findViewById<CSTextView>(R.id.bottom_btn_commit).setOnClickListener {
            // The agreement check applies only while the checkbox is visible. onData(String) hides
            // it when there is no agreement text, which lets the order go through unchecked.
            if (findViewById<AppCompatCheckBox>(R.id.other_order_agree_locker).visibility == View.VISIBLE
                    && !findViewById<AppCompatCheckBox>(R.id.other_order_agree_locker).isChecked) {
                CSToast.t(this, "请勾选同意后再下单", true)
                return@setOnClickListener
            }

            // Both amounts take the same totalPrice, the one last set by setTotalPrice from a plan
            // click, the stepper or the price list.
            orderData.actualAmount = totalPrice
            orderData.originalPrice = totalPrice
            // Total validity in days, e.g. 3 × 30 = 90.
            orderData.validDayNum = buyTimes * validDay
            orderData.number = buyTimes
            // A missing or unparsable price becomes 0.0 instead of throwing.
            orderData.price = curPrice?.price?.toDoubleOrNull() ?: 0.0
            if (curPrice != null)
                orderData.productId = curPrice!!.priceId

            // -1 means no salesman was chosen
            if (orderData.userId == -1L) {
                orderData.userId = null
                orderData.userName = null
            }
            // Only renewals attach the existing order id, which was taken from the memberOrderId
            // extra.
            if(lockReview)orderData.reletOrderId=memberOrderId

            // Type 4 matches the orderData.type set in onDataResult.
            memberCardPresenter!!.orderSubmit(4, lkData = orderData)
        }
        findViewById<CSStandardBlockTitle>(R.id.cs_main_m_order_title).leftImage()!!.setOnClickListener { finish() }
        findViewById<CSStandardRowBlock>(R.id.main_locker_order_salesman).setOnClickListener {
            // The picker is launched through the base-class launcher, so its answer arrives in
            // activityResult.
            launcher.launch(
                    MOrderSalesmanActivity
                            .obtain(this)
                            .putExtra("salesManId", orderData.userId)
            )
        }
        findViewById<CSTextView>(R.id.main_buy_bottom).setTextColor(rcolor(R.color.black_0c0c0c))
        findViewById<CSImageView>(R.id.order_other_image).setBackgroundResource(R.mipmap.icon_locker_g)
        findViewById<CSTextView>(R.id.main_buy_bottom).text = "长租柜"

        // The listener is attached before the value is set. Min and max then limit the stepper to
        // 1..20 purchases.
        findViewById<SnappingStepper>(R.id.order_lesson_next_count).setViewEnable(true)
        findViewById<SnappingStepper>(R.id.order_lesson_next_count).setOnValueChangeListener(this)
        findViewById<SnappingStepper>(R.id.order_lesson_next_count).value = 1f
        findViewById<SnappingStepper>(R.id.order_lesson_next_count).minValue = 1
        findViewById<SnappingStepper>(R.id.order_lesson_next_count).maxValue = 20

        // The adapter is backed by the prices list, which onPriceList refills in place before
        // calling notifyDataSetChanged.
        priceAdapter = object : UnicoRecyAdapter<OLockerPriceBean>(this, prices, R.layout.item_locker_price) {

            override fun convert(holder: UnicoViewsHolder?, item: OLockerPriceBean?, pos: Int, payloads: MutableList<Any>?) {
                val itemLockerName = holder!!.getView<CSTextView>(R.id.item_locker_name)
                val root = holder.getView<ConstraintLayout>(R.id.item_root)
                val duration = holder.getView<CSTextView>(R.id.item_locker_duration)
                val price = holder.getView<CSTextView>(R.id.item_locker_price)
                itemLockerName.text = item?.priceName ?: ""
                duration.text = item?.avalid
                price.text = item?.price_2
                // Only the cell holding the exact selected object is highlighted. onPriceList sets
                // curPrice to an element of prices, so the first plan lights up after loading.
                root.setBackgroundResource(
                        if (curPrice != null && curPrice === item)
                            R.drawable.shape_corner4_stroke2_ffe250
                        else
                            R.drawable.shape_corner4_solid_f7f7f7
                )
            }

            // Selecting a plan recomputes the unit price, validity, date range and total, then
            // redraws the grid so that the old highlight is cleared.
            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: OLockerPriceBean?, pos: Int) {
                unitPrice = (item?.price ?: "0.0").toDouble()
                curPrice = item
                validDay = item?.validDay ?: 0
                // Example: validDay 30 with buyTimes 2 gives 59, so the range runs from today to
                // today + 59 days, 60 days inclusive.
                validDayDif = if (validDay > 0) {
                    (validDay * buyTimes) - 1
                } else {
                    0
                }
                val startDate = LocalDateTime.now().toString("yyyy.MM.dd")
                val endDate = LocalDateTime.now().plusDays(validDayDif).toString("yyyy.MM.dd")
                // A new order starts today. A renewal bases its dates on lockerEndTime instead.
                if (lockReview == false) {
                    findViewById<CSStandardRowBlock>(R.id.item_order_duration).eleEndText(startDate + "-" + endDate)

                } else {


                    // lockerEndTime must parse with the yyyy.MM.dd pattern, because the !! throws
                    // if parseServerTime returns null.
                    val d = CSDateUtils.parseServerTime(lockerEndTime, "yyyy.MM.dd")!!
                    // openTime is stored on the order as well as shown, so renewals send it with
                    // the submission.
                    orderData.openTime = CSDateUtils.getOldDate(1, d)
                    // The end date passes validDayDif + 1 (60 in the example above) to the same
                    // helper, relative to lockerEndTime.
                    val eDate = CSDateUtils.getOldDate(
                            validDayDif + 1, CSDateUtils.parseServerTime(lockerEndTime, "yyyy.MM.dd")!!
                    )
                    findViewById<CSStandardRowBlock>(R.id.item_order_duration)
                            .eleEndText(orderData.openTime.toString() + " -" + eDate)

                }

                // setTotalPrice belongs to the base class. The displayed amount is then built from
                // its stored totalPrice.
                setTotalPrice(unitPrice * buyTimes)
                val mPrice = getTotalPrice(totalPrice ?: 0.00)
                findViewById<CSTextView>(R.id.m_order_total_amount).text = mPrice

                notifyDataSetChanged()
            }

        }

        // Adds 12dp white dividers between grid cells.
        findViewById<RecyclerView>(R.id.item_order_other_price).addItemDecoration(
                GridDividerLine(
                        this,
                        R.color.color_white,
                        CSSysUtil.dp2px(this, 12f)
                )
        )
        findViewById<RecyclerView>(R.id.item_order_other_price).initG(
                GridLayoutManager(this, 3),
                priceAdapter!!
        )


        // Both requests run without waiting for each other. The ready flags in onDataResult and
        // onGetContractStatus put the results back in order.
        memberCardPresenter!!.getEContractStatus(4)
        data()
    }

    /**
     * Builds the checkbox label from a plain prefix, a green clickable agreement title without
     * underline, and a string-resource suffix.
     */
    private fun setAgreeText() {
        val ss = SpannableStringBuilder("勾选即代表我以阅读并同意")
        val clsh = SpannableString("《购买协议》")
        val clickLh = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // It opens the current agreementText, which is empty until onData(String) has
                // stored it.
                startActivity(
                        MainBAgreementActivity.obtain(this@MainBLockerOrderActivity)
                                .putExtra("data", agreementText)
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        clsh.setSpan(clickLh, 0, clsh.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        clsh.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF33BE75")), 0, clsh.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.append(clsh)

        ss.append(resources.getText(R.string.home_buy_agree_text_tip_end))
        // LinkMovementMethod is what lets the ClickableSpan receive taps inside the checkbox text.
        findViewById<AppCompatCheckBox>(R.id.other_order_agree_locker).movementMethod = LinkMovementMethod.getInstance()
        findViewById<AppCompatCheckBox>(R.id.other_order_agree_locker).text = ss
        // A transparent highlight keeps a colored box from flashing over the link when it is
        // tapped.
        findViewById<AppCompatCheckBox>(R.id.other_order_agree_locker)
                .highlightColor = ContextCompat.getColor(applicationContext, android.R.color.transparent)
    }

    /**
     * Stepper callback. onPriceList also calls it with a null view to refresh the dates and order
     * fields, and it ignores discount.
     */
    override fun onValueChange(view: View?, value: Int, discount: Float) {
        // Example: value 3 with unitPrice 99.0 gives a total of 297.0, and with validDay 30 the
        // end date is today + 89.
        buyTimes = value
        setTotalPrice(value * unitPrice)
        findViewById<CSTextView>(R.id.m_order_total_amount).text = getTotalPrice(totalPrice ?: 0.00)
        orderData.number = value
        orderData.actualAmount = totalPrice

        // The same rule as the plan click, recomputed because the count changed.
        validDayDif = if (validDay > 0) (validDay * buyTimes) - 1 else 0
        val startDate = LocalDateTime.now().toString("yyyy.MM.dd")
        val endDate = LocalDateTime.now().plusDays(validDayDif).toString("yyyy.MM.dd")
        if (lockReview == false) {
            findViewById<CSStandardRowBlock>(R.id.item_order_duration).eleEndText(startDate + "-" + endDate)
        } else {
            val d = CSDateUtils.parseServerTime(lockerEndTime, "yyyy.MM.dd")!!
            orderData.openTime = CSDateUtils.getOldDate(1, d)
            val eDate = CSDateUtils.getOldDate(
                    validDayDif + 1, CSDateUtils.parseServerTime(lockerEndTime, "yyyy.MM.dd")!!
            )
            findViewById<CSStandardRowBlock>(R.id.item_order_duration)
                    .eleEndText(orderData.openTime.toString() + " -" + eDate)
        }
    }


    /**
     * The parameter shadows the totalPrice property. It returns a three-part styled text of label,
     * currency sign and formatted amount, with sizes 14, 12 and 20.
     */
    fun getTotalPrice(totalPrice: Double): SpannableStringBuilder {
        val priceSp = SpannableBean()
        priceSp.context = App.appContext
        priceSp.firstT = "应付金额:"
        priceSp.secondT = "¥"
        priceSp.thirdT = CSSCharTool.getParseDoublePrice(totalPrice.toString())
        priceSp.firstSize = 14f
        priceSp.secondSize = 12f
        priceSp.thirdSize = 20f
        priceSp.firstColor = Color.parseColor("#0C0C0C")
        priceSp.secondColor = Color.parseColor("#F13C3B")
        priceSp.thirdColor = Color.parseColor("#F13C3B")
        priceSp.tTypeFace = Typeface.BOLD
        return CSSCharTool.getSP_3_Style(priceSp)
    }


    /**
     * Fills the locker header and the order's store fields. If contract status is already known,
     * it requests the agreement now; otherwise onGetContractStatus does it.
     */
    override fun onDataResult(b: OtherLockerBean?) {
        loadingHide()

        findViewById<CSTextView>(R.id.main_buy_card_name).text = b?.lockerNum ?: ""
        findViewById<CSStandardRowBlock>(R.id.item_order_other_store).eleEndText(b?.storeName ?: "")
        findViewById<CSStandardRowBlock>(R.id.item_order_area).eleEndText(b?.areaName ?: "")

        orderData.type = 4
        orderData.number = 1
        orderData.storeName = b?.storeName ?: ""
        orderData.clubId = b?.clubId
        orderData.storeId = b?.storeId
        // Falls back to the locally stored current store when the details have no storeId.
        storeId=b?.storeId?.toString()?: CSLocalRepo.curStoreId()
        lockerDetailReady = true
        if (contractStatusReady) memberCardPresenter!!.orderAgreement(5, storeId)
        orderData.name = b?.lockerNum
        // A non-numeric lockerId leaves the order's lockerId null.
        orderData.lockerId = b?.lockerId?.toLongOrNull()
    }

    /**
     * Submission result. With a contract status it opens the signing page for the new order;
     * otherwise it shows the payment sheet for the current total.
     */
    override fun onData(b: OrderSubmitBean?) {
        loadingHide()
        mOrderId = b?.memberOrderId.toString()
        if (isContractStatus) {
            startActivity(
                    AccessCheckWebActivity.obtain(
                            this@MainBLockerOrderActivity,
                            "电子签署",
                            Constants.getDescribe(mOrderId, 0),
                            MineOrderType.LOCKER
                    )
            )
        } else {
            val payPannel = CSBtmDialogPayView
                    .with(this, CSSCharTool.getParseDoublePrice(totalPrice.toString()), 3)
                    .orderClubId(orderData.clubId.toString())
                    .orderStoreId(orderData.storeId.toString())
                    .listener(object : GzBtmDialogPayLisener {
                        // Types 1, 7 and 81 go to base-class payment methods. Type 8 first asks
                        // the presenter, and the answer is handled by onData(OrderSubPayBean).
                        // Every type is logged.
                        override fun toNativePay(payType: Int) {
                            when (payType) {
                                1 -> payOrderWxLocal(b?.memberOrderId.toString())
                                7 -> payOrderWx(b?.memberOrderId.toString())
                                81 -> payOrderAlipayLocal(b?.memberOrderId.toString())
                                8 -> {
                                    loading()
                                    memberCardPresenter!!.orderSubPay(payType, b?.memberOrderId!!)
                                }
                            }
                            CSLogger.e(this@MainBLockerOrderActivity, "payType=$payType")
                        }
                    })
            payPannel.show(supportFragmentManager)
        }
    }

    /**
     * Passes appPayRequest as text to payOrderMini, or an empty string when it is absent.
     */
    override fun onData(b: OrderSubPayBean?) {
        loadingHide()
        val appPay = b?.appPayRequest?.toString() ?: ""
        payOrderMini(appPay)
    }

    /**
     * Agreement text callback. Empty text hides the checkbox, which also skips the agree check on
     * submit.
     */
    override fun onData(b: String?) {
        if (b.isNullOrEmpty()) {
            findViewById<AppCompatCheckBox>(R.id.other_order_agree_locker).visibility = View.GONE
            return
        }
        agreementText = b!!
        if (isContractStatus) {
            // With a contract status the checkbox was already checked in onGetContractStatus. Here
            // only its selected state is set.
            findViewById<AppCompatCheckBox>(R.id.other_order_agree_locker).isSelected = true
        } else {
            // Without a contract status the agreement pops up, and accepting it checks the box for
            // the user.
            val but = PrivacyAgreementDialog
                    .with()
                    .data(agreementText)
                    .listener(object : PrivacyAgreementDialog.OnLookListener {
                        override fun onClickBtn(isOk: Boolean) {
                            if (isOk) {
                                findViewById<AppCompatCheckBox>(R.id.other_order_agree_locker).setChecked(true)
                            }
                        }
                    })
            but.show(supportFragmentManager)
        }
    }

    /**
     * Replaces the plan list. A non-empty list selects its first plan and reuses onValueChange to
     * refresh the dates, total and order count. An empty list just clears the grid.
     */
    override fun onPriceList(b: MutableList<OLockerPriceBean>?) {
        loadingHide()
        prices.clear()
        if (!b.isNullOrEmpty()) {
            prices.addAll(b)
            curPrice = prices[0]
            unitPrice = (curPrice?.price ?: "0.0").toDouble()
            setTotalPrice(unitPrice * buyTimes)
            validDay = curPrice?.validDay ?: 0
            findViewById<CSTextView>(R.id.m_order_total_amount).text = getTotalPrice(totalPrice ?: 0.00)
            // Passes the current buyTimes, so a count chosen before the prices loaded is kept.
            onValueChange(null, buyTimes, 0f)
        }
        priceAdapter!!.notifyDataSetChanged()
    }

    val prices = ArrayList<OLockerPriceBean>()

    /**
     * Code 40021 pre-checks the agreement and routes submission to signing. Code 40022 routes to
     * payment. Any other non-empty code leaves isContractStatus as it was.
     */
    override fun onGetContractStatus(b: String?) {
        // A null or empty status returns before contractStatusReady is set. In that case neither
        // callback requests the agreement.
        if (b.isNullOrEmpty()) return
        if (b == "40021") {
            findViewById<AppCompatCheckBox>(R.id.other_order_agree_locker).isChecked = true
            isContractStatus = true
        } else if (b == "40022") {
            isContractStatus = false
        }
        contractStatusReady = true
        if (lockerDetailReady) memberCardPresenter!!.orderAgreement(5, storeId)
    }

    /**
     * Every listed code shows a non-cancellable dialog whose button returns result -1 and closes
     * the screen. Any other code shows the error message and leaves the screen open.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        when (code) {
            80008, 80016 -> {
                val tip = dialogTip.title("温馨提示")
                        .center().message("商品信息已修改，\n请重新下单")
                        .btnTxt("重新下单")
                        .disableCancel()
                        .listen { _, _, _ ->
                            this@MainBLockerOrderActivity.setResult(-1)
                            this@MainBLockerOrderActivity.finish()
                        }
                tip.show(this@MainBLockerOrderActivity.supportFragmentManager)
            }
            80017 -> {
                val tip = dialogTip.title("温馨提示")
                        .center().message("订单已超时~\n请重新下单 ")
                        .btnTxt("确定")
                        .disableCancel()
                        .listen { _, _, _ ->
                            this@MainBLockerOrderActivity.setResult(-1)
                            this@MainBLockerOrderActivity.finish()
                        }
                tip.show(this@MainBLockerOrderActivity.supportFragmentManager)
            }

            80036 -> {
                val tip = dialogTip.title("温馨提示")
                        .center().message("抱歉哦~\n长租柜被占用，请选择其他更衣柜 ")
                        .btnTxt("确定")
                        .disableCancel()
                        .listen { _, _, _ ->
                            this@MainBLockerOrderActivity.setResult(-1)
                            this@MainBLockerOrderActivity.finish()
                        }
                tip.show(this@MainBLockerOrderActivity.supportFragmentManager)
            }

            80037 -> {
                val tip = dialogTip.title("温馨提示")
                        .center().message("抱歉哦~\n该长租柜已下架 ")
                        .btnTxt("确定")
                        .disableCancel()
                        .listen { _, _, _ ->
                            this@MainBLockerOrderActivity.setResult(-1)
                            this@MainBLockerOrderActivity.finish()
                        }
                tip.show(this@MainBLockerOrderActivity.supportFragmentManager)
            }

            80040 -> {
                val tip = dialogTip.title("提示")
                        .center().message("员工已离职")
                        .btnTxt("确定")
                        .disableCancel()
                        .listen { _, _, _ ->
                            this@MainBLockerOrderActivity.setResult(-1)
                            this@MainBLockerOrderActivity.finish()
                        }
                tip.show(this@MainBLockerOrderActivity.supportFragmentManager)
            }

            90027 -> {
                val tip = dialogTip.title("提示")
                        .center().message(e.message ?: "error")
                        .btnTxt("确定")
                        .disableCancel()
                        .listen { _, _, _ ->
                            this@MainBLockerOrderActivity.setResult(-1)
                            this@MainBLockerOrderActivity.finish()
                        }
                tip.show(this@MainBLockerOrderActivity.supportFragmentManager)
            }
            else -> {
                val tip = dialogTip.title("温馨提示")
                        .center().message(e.message ?: "error")
                        .btnTxt("确定")
                        .disableCancel()
                        .listen { _, _, _ -> }
                tip.show(this@MainBLockerOrderActivity.supportFragmentManager)
            }
        }
    }

    /**
     * Taken from the intent in initPre. It is used as reletOrderId only when lockReview is true.
     */
    private var memberOrderId: String? = ""
    private var lockerId = ""
    private var areaId = ""
    /**
     * Locker end time as a yyyy.MM.dd-parsable string. Renewal date ranges depend on it.
     */
    var lockerEndTime = ""
    var lockReview=false

    /**
     * Set in onDataResult, and needed by orderAgreement.
     */
    private var storeId=""
    /**
     * Shows the loading indicator, then requests locker details by lockerId and price plans by
     * areaId. The result callbacks hide the indicator again.
     */
    fun data() {
        loading()
        memberCardPresenter!!.hBLockerP(lockerId)
        memberCardPresenter!!.hBLockerPrice(areaId)
    }

    companion object {
        /**
         * Callers add the lockReview, lockerId, areaId, lockerEndTime and memberOrderId extras
         * that initPre reads.
         */
        fun obtain(context: Context): Intent = Intent(context, MainBLockerOrderActivity::class.java)
    }
}
