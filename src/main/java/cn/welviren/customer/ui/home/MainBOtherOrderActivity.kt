/*
 * Builds an order screen for buying shower time from an OtherBean passed in the intent, and keeps
 * one OrderOSubmitData in step with the quantity stepper and the quick-pick grid. On start it asks
 * MemberCardPresenter for the contract status, and that callback then requests the agreement text.
 * The agreement callback either hides the agreement checkbox or sets it up, showing a dialog when
 * no contract flag is set. Submitting sends orderData through the presenter, and its result opens
 * either an e-signing page or a pay sheet that routes by pay type. Failures map error codes to a
 * tip dialog, and some of those dialogs refetch the product.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.App
import cn.welviren.customer.R
import cn.welviren.customer.base.AccessCheckWebActivity
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.OrderOSubmitData
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.bean.OrderSubmitBean
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.bean.home.OtherBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.MainBAgreementActivity
import cn.welviren.customer.ui.home.card.IOrderPayView
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.card.MshipOtherView
import cn.welviren.customer.ui.home.card.OrderSubmitView
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.ui.mine.order.MineOrderType
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.initG
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.PrivacyAgreementDialog
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSStandardRowBlock
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.GridDividerLine
import cn.welviren.customer.widget.GzBtmDialogPayLisener
import cn.welviren.customer.widget.snappingstepper.SnappingStepper
import cn.welviren.customer.widget.snappingstepper.listener.SnappingStepperValueChangeListener

/**
 * Implements the stepper listener and several view interfaces so that the attached presenter's
 * results arrive through the onData overloads and the other callbacks below.
 */
class MainBOtherOrderActivity: BasePayActivity(), SnappingStepperValueChangeListener, MshipOtherView, OrderSubmitView, IOrderPayView, IBaseDataView, IGetEContractStatus{

    companion object {
        /**
         * Returns a bare intent, so callers must add a Parcelable OtherBean under the key "data",
         * because init unwraps it with !! and throws without it.
         */
        fun obtain(context: Context): Intent {
            return Intent(context, MainBOtherOrderActivity::class.java)
        }
    }

    override fun activityResult(activityResult: ActivityResult) {
        // A result code of 1001 finishes this activity, and any other result leaves it open.
        if(activityResult.resultCode == 1001) finish()
    }

    var homePresenter: MainHomePresenter? = null
    /**
     * Set only by onGetContractStatus; it decides whether a submitted order opens signing or the
     * pay sheet, and whether the agreement dialog is skipped.
     */
    private var isContractStatus = false
    private var memberCardPresenter: MemberCardPresenter? = null
    override fun initPre() {
        super.initPre()
        // Every later use dereferences memberCardPresenter with !!, so this attach must happen
        // before any of them.
        memberCardPresenter = MemberCardPresenter()
        memberCardPresenter!!.attach(this)
    }

    /**
     * Price of one unit, taken from the intent bean and replaced by onDataResult; onValueChange
     * multiplies it by the stepper value.
     */
    private var unitPrice = 0.0
    /**
     * Empty until onData(String) stores text; the agreement link passes whatever is held here at
     * click time.
     */
    private var agreementText = ""
    /**
     * The single submission payload, mutated in place by init, onValueChange and onDataResult and
     * sent as it stands on submit.
     */
    private var orderData = OrderOSubmitData()
    override fun init() {

        setAgreeText()

        findViewById<CSTextView>(R.id.bottom_btn_commit).setOnClickListener {     //下单
            // The agreement check blocks submission only while the checkbox is visible;
            // onData(String) hides it when no agreement text arrives.
            if (findViewById<AppCompatCheckBox>(R.id.other_order_agree_other).visibility == View.VISIBLE
                    && !findViewById<AppCompatCheckBox>(R.id.other_order_agree_other).isChecked) {
                CSToast.t(this, "请勾选同意后再下单", true)
                return@setOnClickListener
            }
            // onData(OrderSubmitBean) and onFailed both call loadingHide to end this loading
            // state.
            loading()
            memberCardPresenter!!.orderSubmit(3, oData = orderData)
        }

        // The safe call is followed by !!, so a missing title or left image still throws.
        findViewById<CSStandardBlockTitle>(R.id.cs_main_m_order_title1)?.leftImage()!!.setOnClickListener { finish() }

        //时间
        findViewById<SnappingStepper>(R.id.order_lesson_next_count).setViewEnable(true)
        // The activity itself receives value changes, which recompute the price and orderData in
        // onValueChange.
        findViewById<SnappingStepper>(R.id.order_lesson_next_count).setOnValueChangeListener(this)


        val img = findViewById<CSImageView>(R.id.order_other_image)
        img.setBackgroundResource(R.mipmap.icon_shower_image)
        findViewById<CSTextView>(R.id.main_buy_card_name).text = "淋浴"
        // The extra must be present and showerPrice non-null, or these !! calls throw during init.
        val bean = intent.getParcelableExtra<OtherBean>("data")!!
        unitPrice = bean.showerPrice!!
        // Starts the total at one unit's price, which matches the number of 1 set on orderData
        // below.
        setTotalPrice(bean.showerPrice!!)
        findViewById<CSTextView>(R.id.main_buy_bottom).text = bean.price

        findViewById<CSStandardRowBlock>(R.id.item_order_other_store).eleEndText(bean.storeName!!)
        findViewById<CSStandardRowBlock>(R.id.item_order_lesson_duration).eleEndText(bean.clubName!!)
        // These fields describe a single unit; onValueChange rescales number, actualAmount and
        // originalPrice when the stepper moves.
        orderData.number = 1
        orderData.actualAmount = bean.showerPrice
        orderData.productId = bean.showerId
        orderData.storeName = bean.storeName
        orderData.price = bean.showerPrice
        // Example: a showerPrice of 4.0 gives an originalPrice of 4.0 for one unit. A null price
        // counts as 0.0.
        orderData.originalPrice = bean.showerPrice ?: 0.0

        // Each entry of times becomes a checkbox cell in a five-column grid.
        val timesAdapter = object : UnicoRecyAdapter<Int>(this, times.toMutableList(), R.layout.item_other_times) {
            override fun convert(holder: UnicoViewsHolder?, item: Int?, position: Int, payloads: MutableList<Any>) {
                val box = holder!!.getView(R.id.other_order_agree_tip) as AppCompatCheckBox
                box.text = "$item"

                // Checking and unchecking both set the stepper, because the listener ignores the
                // new state; for example, tapping 90 sets the stepper to 90.
                box.setOnCheckedChangeListener { _, _ -> findViewById<SnappingStepper>(R.id.order_lesson_next_count).setValue(item!!.toFloat()) }
            }
        }

        // Adds 12dp white dividers between the grid cells.
        findViewById<RecyclerView>(R.id.item_order_other_times).addItemDecoration(GridDividerLine(this, R.color.color_white, CSSysUtil.dp2px(this, 12f)))
        findViewById<RecyclerView>(R.id.item_order_other_times).initG(GridLayoutManager(this, 5), timesAdapter)
        // Starts the chain: the status callback requests the agreement, and the agreement callback
        // sets up the checkbox.
        memberCardPresenter!!.getEContractStatus(3)

    }

    private fun setAgreeText() {
        // Composes the lead text, a green clickable title that opens MainBAgreementActivity with
        // agreementText, and a trailing string resource, then puts the result on the agreement
        // checkbox.
        val str = SpannableStringBuilder("勾选即代表我已阅读并同意")
        val str2 = SpannableString("《购买协议》")
        str2.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    MainBAgreementActivity.obtain(this@MainBOtherOrderActivity)
                        .putExtra("data", agreementText)
                )
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false //去除超链接的下划线
            }
        }, 0, str2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        str2.setSpan(ForegroundColorSpan(Color.parseColor("#FF33BE75")), 0, str2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        str.append(str2).append(resources.getText(R.string.home_buy_agree_text_tip_end))
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the press colour.
        findViewById<AppCompatCheckBox>(R.id.other_order_agree_other).movementMethod = LinkMovementMethod.getInstance()
        findViewById<AppCompatCheckBox>(R.id.other_order_agree_other).text = str
        findViewById<AppCompatCheckBox>(R.id.other_order_agree_other).highlightColor = ContextCompat.getColor(applicationContext, android.R.color.transparent)
    }

    /**
     * Quick-pick counts shown as cells in the grid.
     */
    val times = arrayOf(30, 60, 90, 180, 365)
    private var buyTimes = 1
    /**
     * For example, a value of 3 at a unitPrice of 4.0 gives 12.0, which is shown in the amount
     * label and stored as actualAmount and originalPrice with number 3.
     */
    override fun onValueChange(view: View?, value: Int, discount: Float) {
        buyTimes = value
        setTotalPrice(value * unitPrice)
        // totalPrice is nullable, and null is shown as 0.0.
        findViewById<CSTextView>(R.id.m_order_total_amount).text = getTotalPrice(totalPrice?:0.0)
        orderData.number = value
        orderData.actualAmount = totalPrice
        orderData.originalPrice = unitPrice * buyTimes
    }


    /**
     * Builds a three-part styled string: a dark label, a 12sp red currency sign and a 20sp red
     * amount formatted by getParseDoublePrice. The parameter shadows the inherited totalPrice, so
     * only the argument is formatted.
     */
    fun getTotalPrice(totalPrice: Double): SpannableStringBuilder {
        CSLogger.e(this, "设置价格：$totalPrice")
        val s3 = SpannableBean()
        s3.context = App.appContext
        s3.firstT = "应付金额:"
        s3.secondT = "¥"
        s3.thirdT = CSSCharTool.getParseDoublePrice(totalPrice.toString())
        s3.secondSize = 12f
        s3.thirdSize = 20f
        s3.firstColor = Color.parseColor("#0C0C0C")
        s3.secondColor = Color.parseColor("#F13C3B")
        s3.thirdColor = Color.parseColor("#F13C3B")
        s3.tTypeFace = 1
        return CSSCharTool.getSP_3_Style(s3)
    }


    /**
     * Reloads the product from a fresh OtherBean and resets orderData to one unit; a null bean or
     * a null showerPrice makes the !! calls throw.
     */
    override fun onDataResult(b: OtherBean?) {
        unitPrice = b!!.showerPrice!!
        findViewById<CSTextView>(R.id.main_buy_bottom).text = b.price
        findViewById<CSStandardRowBlock>(R.id.item_order_other_store).eleEndText(b.storeName!!)
        findViewById<CSStandardRowBlock>(R.id.item_order_lesson_duration).eleEndText(b.clubName!!)
        // Resetting the stepper to 1 keeps it in step with the number of 1 set below.
        findViewById<SnappingStepper>(R.id.order_lesson_next_count).value = 1F
        orderData.actualAmount = b.showerPrice
        orderData.number = 1
        orderData.price = b.showerPrice
        orderData.productId = b.showerId
        orderData.storeName = b.storeName
        orderData.originalPrice = b.showerPrice
        orderData.originalPrice = b.showerPrice ?: 0.0

    }

    /**
     * Stores the order id. With a contract flag it opens AccessCheckWebActivity for e-signing;
     * otherwise it shows the pay sheet for totalPrice with the current store and club ids.
     */
    override fun onData(b: OrderSubmitBean?) {
        loadingHide()
        setMOrderId(b?.memberOrderId.toString())
        if (isContractStatus) {
            startActivity(
                AccessCheckWebActivity.obtain(
                    this,
                    "电子签署",
                    Constants.getDescribe(getMOrderId(),0),
                    MineOrderType.OTHER
                )
            )
        } else {
            // The amount is formatted from totalPrice, which onValueChange keeps at the stepper
            // value times unitPrice.
            CSBtmDialogPayView.with(this, CSSCharTool.getParseDoublePrice(totalPrice.toString())!!, 3)
                .orderStoreId(CSLocalRepo.curStoreId())
                .orderClubId(CSLocalRepo.clubId())
                .listener(object : GzBtmDialogPayLisener {
                    override fun toNativePay(payType: Int) {
                        // Pay type 81 goes to payOrderAlipayLocal, 1 to payOrderWxLocal and 7 to
                        // payOrderWx. Type 8 goes through the presenter's orderSubPay, and other
                        // types do nothing.
                        when (payType) {
                            81 -> payOrderAlipayLocal(b?.memberOrderId.toString())
                            1 -> payOrderWxLocal(b?.memberOrderId.toString())
                            8 -> {
                                loading()
                                memberCardPresenter!!.orderSubPay(payType, b?.memberOrderId!!)
                            }
                            7 -> {
                                payOrderWx(b?.memberOrderId.toString())
                            }
                        }
                    }
                })
                .show(supportFragmentManager)
        }
    }

    override fun onData(b: OrderSubPayBean?) {
        loadingHide()
        // Hands the appPayRequest text to payOrderMini, or an empty string when it is missing.
        payOrderMini(b?.appPayRequest?.toString() ?: "")
    }

    /**
     * Null or empty text hides the checkbox. Otherwise the text is stored for the link, and the
     * checkbox is marked selected when a contract flag is set; without the flag, a
     * PrivacyAgreementDialog shows the text and checks the box only when the user accepts.
     */
    override fun onData(b: String?) {
        if(b.isNullOrEmpty()){
            findViewById<AppCompatCheckBox>(R.id.other_order_agree_other).visibility = View.GONE
            return
        }
        agreementText = b.toString()
        setupAgreementsText(findViewById<AppCompatCheckBox>(R.id.other_order_agree_other),b.toString())
        if (isContractStatus) {
            findViewById<AppCompatCheckBox>(R.id.other_order_agree_other).setSelected(true)
        }else{
            PrivacyAgreementDialog
                .with()
                .data(agreementText)
                .listener(object : PrivacyAgreementDialog.OnLookListener{
                    override fun onClickBtn(isOk: Boolean) {
                        if(isOk) findViewById<AppCompatCheckBox>(R.id.other_order_agree_other).setChecked(true)
                    }
                })
                .show(supportFragmentManager)
        }
    }

    override fun onGetContractStatus(b: String?) {
        // An empty status stops the chain, so the agreement is never requested. Only 40021 and
        // 40022 change isContractStatus, and any other non-empty status keeps the current flag but
        // still goes on to the agreement request.
        if (b.isNullOrEmpty()) return
        if (b == "40021") {
            findViewById<AppCompatCheckBox>(R.id.other_order_agree_other).setSelected(true)
            isContractStatus = true
        } else if(b == "40022") {
            isContractStatus = false
        }
        memberCardPresenter!!.orderAgreement(4, null)
    }

    /**
     * Hides loading and shows the shared tip dialog for each code. Codes 80008, 80016 and 90027
     * offer a button that refetches through data(). Codes 80017 and 80123 only close, and 80040
     * shows a notice without disableCancel. Code 90027 and any unlisted code show e.message
     * through !!.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        when (code) {
            80008 -> {  //商品信息变更，
                dialogTip.title("温馨提示")
                    .center()
                    .message("商品信息已修改，\n请重新下单")
                    .btnTxt("重新下单")
                    .disableCancel()
                    .listen { _, _, _ ->
                        loading()
                        data()
                    }
                    .show(supportFragmentManager)
            }
            80017 -> {  //订单超时
                dialogTip.title("温馨提示")
                    .center()
                    .message("订单已超时~\n请重新下单 ")
                    .btnTxt("确定")
                    .disableCancel()
                    .listen { _, _, _ -> }
                    .show(supportFragmentManager)
            }
            80016 -> {
                dialogTip.title("温馨提示")
                    .center()
                    .message("商品信息已修改，\n请重新下单")
                    .btnTxt("重新下单")
                    .disableCancel()
                    .listen { _, _, _ ->
                        loading()
                        data()
                    }
                    .show(supportFragmentManager)

            }
            80040 ->{
                dialogTip.title("提示").center().message("员工已离职").btnTxt("确定").show(supportFragmentManager)
            }
            90027 -> {
               dialogTip.title("提示").center().message(e.message!!)
                   .btnTxt("确定").disableCancel()
                   .listen { _, _, _ ->
                       loading()
                       data()
                   }
                   .show(supportFragmentManager)
            }
            80123 -> {  //商品已下架
                dialogTip.title("温馨提示")
                    .center()
                    .message("抱歉哦~\n淋浴已下架 ")
                    .btnTxt("确定")
                    .disableCancel()
                    .listen { _, _, _ -> }
                    .show(supportFragmentManager)
            }
            else -> dialogTip.title("温馨提示").center()
                .message(e.message!!).btnTxt("确定")
                .disableCancel()
                .listen { _, _, _ -> }.show(supportFragmentManager)
        }
    }


    /**
     * One dialog builder is reused by every branch of onFailed, and each branch sets its title,
     * message and button again before showing.
     */
    val dialogTip: CSDialogSingleBtnTip = CSDialogSingleBtnTip.with()


    override fun layoutResId(): Int {
        return R.layout.activity_main_other_order
    }

    /*
     * 重新请求数据
     */
    fun data(){
        // Reached from the retry buttons in onFailed.
        loading()
        memberCardPresenter!!.hBOtherP()
    }
}
