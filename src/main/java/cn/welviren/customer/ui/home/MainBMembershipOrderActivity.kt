/*
 * Runs the order screen for buying a membership card. It loads the card's details, fills one
 * shared OrderMSubmitData from them, submits the order, and then either opens an e-signing page or
 * shows a payment sheet. Presenter callbacks form a fixed chain: init asks for card details,
 * onCardDetail fills the view and order and asks for the contract status, onGetContractStatus sets
 * isContractStatus and asks for the agreement text, and onData(String) then shows or hides the
 * agreement checkbox. Submitting leads to onData(OrderSubmitBean); results from screens started
 * through launcher come back in activityResult; server error codes are handled in onFailed.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RadioGroup
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.App
import cn.welviren.customer.R
import cn.welviren.customer.base.AccessCheckWebActivity
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.OrderMSubmitData
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.bean.OrderSubmitBean
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.bean.home.MStoreListBean
import cn.welviren.customer.bean.home.MSupportAreasListBean
import cn.welviren.customer.bean.home.MembershipMidBean
import cn.welviren.customer.bean.home.MshipCardDetailBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.MainBAgreementActivity
import cn.welviren.customer.ui.home.adapter.MembershipOLimitAdapter
import cn.welviren.customer.ui.home.card.IOrderPayView
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.card.MshipCardDetail
import cn.welviren.customer.ui.home.card.OrderSubmitView
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.ui.mine.order.MineOrderType
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.PrivacyAgreementDialog
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSStandardRowBlock
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.GzBtmDialogPayLisener
import java.io.Serializable

/**
 * 会员卡 下订单页
 * */
class MainBMembershipOrderActivity : BasePayActivity(),
    MshipCardDetail,
    OrderSubmitView,
    IOrderPayView,
    IBaseDataView,
    IGetEContractStatus {

    /**
     * Read again whenever the open-method radio changes, so openTime is recomputed from the loaded
     * card; it stays null until onCardDetail runs.
     */
    private var currentData: MshipCardDetailBean? = null   //存储会员卡详情
    /**
     * Set only in onGetContractStatus. It decides two things: whether onData(String) ticks the
     * checkbox silently or shows the agreement dialog, and whether onData(OrderSubmitBean) opens
     * signing or payment. The contract status is requested before the agreement text, so this flag
     * is already set when onData(String) reads it.
     */
    private var isContractStatus = false    //是否执行电子合同
    private var memberCardPresenter: MemberCardPresenter? = null
    private var membershipLimitAdapter: MembershipOLimitAdapter? = null
    /**
     * The adapter holds this same list, so onCardDetail clears and refills it in place instead of
     * replacing it.
     */
    private val membershipMidBeans = ArrayList<MembershipMidBean>()
    /**
     * Taken from the intent extra, or empty when the extra is absent. The pay sheet converts it
     * with toLongOrNull, which falls back to 0 for an empty or non-numeric value.
     */
    private var cardId = ""

    /**
     * A single order object, changed by card details, the salesperson result and the radio group,
     * and then submitted as it stands.
     */
    private val orderData = OrderMSubmitData()

    //最晚开卡时间
    private var openDate = ""
    /**
     * Refilled from supportStores in onCardDetail and passed as a parcelable list to the store
     * picker.
     */
    private val store = ArrayList<MStoreListBean>()
    private val supporeAreas = ArrayList<MSupportAreasListBean>()
    /**
     * One builder instance, reused by every onFailed branch; each branch sets its own title,
     * message and button text before showing it.
     */
    val dialogTip = CSDialogSingleBtnTip.with()

    //查询会员卡详情使用的门店id
    var storeId = CSLocalRepo.curStoreId()

    //购买协议内容
    private var agreementText = ""

    /**
     * Result code 1000 carries a salesperson pick, and 1001 closes this screen; any other code is
     * ignored.
     */
    override fun activityResult(activityResult: ActivityResult) {
        when (activityResult.resultCode) {
            1000 -> {
                // A missing extra yields -1, which acts as the "no salesperson" marker: the row
                // then shows empty text, and the submit click turns -1 into null.
                val salesManId = activityResult.data!!.getLongExtra("salesManId", -1)
                val salesName = activityResult.data!!.getStringExtra("salesName")
                orderData.userName = salesName
                orderData.userId = salesManId
                findViewById<CSStandardRowBlock>(R.id.main_mem_order_salesman)
                    .eleEndText(if (orderData.userId == -1L || salesName == null) "" else salesName)
                return
            }
            1001 -> {
                finish()
                return
            }
        }
    }

    /**
     * Runs before init, so the list already has its adapter by the time card details arrive.
     */
    override fun initPre() {
        super.initPre()
        findViewById<RecyclerView>(R.id.main_mem_order_limit).layoutManager = LinearLayoutManager(this@MainBMembershipOrderActivity)
        membershipLimitAdapter = MembershipOLimitAdapter(this@MainBMembershipOrderActivity, membershipMidBeans)
        findViewById<RecyclerView>(R.id.main_mem_order_limit).adapter = membershipLimitAdapter
    }

    override fun init() {
        // Callers pass cardId and optionally storeId as extras on the intent built by obtain.
        cardId = intent.getStringExtra("cardId") ?: ""
        // 未传入门店id时使用本地当前门店
        storeId = intent.getStringExtra("storeId") ?: CSLocalRepo.curStoreId()
        memberCardPresenter = MemberCardPresenter()
        // Attaching must come before any presenter request so that results reach this activity's
        // callbacks.
        memberCardPresenter!!.attach(this@MainBMembershipOrderActivity)

        //返回
        findViewById<CSStandardBlockTitle>(R.id.cs_main_m_order_title).leftImage()!!.setOnClickListener {
            finish()
        }

        //提交订单
        findViewById<CSTextView>(R.id.bottom_btn_commit).setOnClickListener {
            // The agreement is enforced only while the checkbox is visible. onData(String) hides
            // it when there is no agreement text, and the order can then be placed without
            // ticking.
            if (findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).visibility == View.VISIBLE &&
                !findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).isChecked) {
                CSToast.t(this@MainBMembershipOrderActivity, "请勾选同意后再下单", false)
                return@setOnClickListener
            }
            // Clearing both id and name means no salesperson is sent, rather than the -1 marker.
            if (orderData.userId == -1L) {
                orderData.userId = null
                orderData.userName = null
            }
            // The loading view is hidden again in onData(OrderSubmitBean) or in onFailed.
            loading()
            memberCardPresenter!!.orderSubmit(1, orderData)
        }

        //主页-门店选择入口
        findViewById<ConstraintLayout>(R.id.main_mem_order_store_layout).setOnClickListener {
            launcher.launch(
                MainHMStoreActivity.obtain(this@MainBMembershipOrderActivity)
                    .putParcelableArrayListExtra("store", store)
            )
        }

        //购买协议
        setAgreeText()

        //选择会籍
        findViewById<CSStandardRowBlock>(R.id.main_mem_order_salesman).setOnClickListener {
            launcher.launch(
                MOrderSalesmanActivity.obtain(this@MainBMembershipOrderActivity)
                    .putExtra("salesManId", orderData.userId as Serializable?)
            )
        }

        //开卡方式选择
        findViewById<RadioGroup>(R.id.main_mem_order_open_select).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Choosing immediate opening asks the card for the time limit of method 1. If
                // details have not loaded, currentData is null and openTime becomes null.
                R.id.open_first -> {
                    findViewById<CSTextView>(R.id.main_mem_order_open_p).text = "购买后立即开卡"
                    orderData.openMethod = 1
                    orderData.openTime = ""
                    orderData.openTime = currentData?.openLimitTime(1)
                }
                R.id.open_second -> {
                    // openDate is the formatted activation date set in onCardDetail, so it is
                    // empty before details load.
                    findViewById<CSTextView>(R.id.main_mem_order_open_p).text = "最迟开卡日期$openDate"
                    orderData.openMethod = 2
                    orderData.openTime = currentData?.openLimitTime(2)
                }
            }
        }

        loading()
        memberCardPresenter!!.bMshipCardDetail(cardId, storeId)
    }

    /**
     * Builds the checkbox label from a prefix, a tappable green agreement title and a suffix
     * resource. Tapping the title opens the agreement screen with agreementText, which stays empty
     * until onData(String) supplies it.
     */
    private fun setAgreeText() {
        //协议
        val s = SpannableStringBuilder("勾选即代表我已阅读并同意")
        //ClickableSpan 会替换全部的点击效果
        val clickableSpan1 = SpannableString("《购买协议》")
        // The click span covers the whole bracketed title, so tapping any of its characters opens
        // the agreement.
        clickableSpan1.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false //去除下划线
            }

            override fun onClick(widget: View) {
                //协议
                launcher.launch(
                    MainBAgreementActivity.obtain(this@MainBMembershipOrderActivity)
                        .putExtra("data", agreementText)
                )
            }
        }, 0, clickableSpan1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        clickableSpan1.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF33BE75")),
            0,
            clickableSpan1.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        s.append(clickableSpan1).append(resources.getText(R.string.home_buy_agree_text_tip_end))
        // Without LinkMovementMethod the ClickableSpan would get no taps inside the checkbox text;
        // the transparent highlight keeps a tapped link from being tinted.
        findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).movementMethod = LinkMovementMethod.getInstance()
        findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).text = s
        //去掉高亮
        findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).highlightColor =
            ContextCompat.getColor(applicationContext, android.R.color.transparent)
    }

    /**
     * A null result is replaced by a placeholder built from empty lists and zero or empty fields.
     * The rest of the method then runs unchanged and still renders the screen and builds the
     * order.
     */
    override fun onCardDetail(b: MshipCardDetailBean?) {
        loadingHide()
        var bean = b
        if (bean == null) bean = MshipCardDetailBean(
            ArrayList(),
            ArrayList(),
            null,
            0,
            "",
            null,
            null,
            ArrayList()
        )
        currentData = bean
        val b = bean!!
        findViewById<CSImageView>(R.id.main_mem_detail_bg).setBackgroundResource(b.cardBgB)
        findViewById<CSTextView>(R.id.main_mem_detail_name).text = b.cardName
        findViewById<CSTextView>(R.id.main_mem_detail_name).setTextColor(b.cardNameC)
        findViewById<CSTextView>(R.id.main_mem_detail_day_times).text = b.cardBottomValue
        findViewById<CSTextView>(R.id.main_mem_detail_type_second).text = b.cardTypeStrS
        findViewById<CSTextView>(R.id.main_mem_detail_type).text = b.cardType_2
        CSViewUtils.setDrawables(
            findViewById<CSTextView>(R.id.main_mem_detail_type),
            0,
            b.cardStoreIcon,
            this@MainBMembershipOrderActivity
        )
        findViewById<CSTextView>(R.id.main_mem_detail_type).setTextColor(b.cardStoreNameC)
        findViewById<CSTextView>(R.id.main_mem_detail_type).setBackgroundResource(b.cardStoreSBg)

        //会员限制
        membershipMidBeans.clear()
        // The limit labels come from a string array, and getCardItemList turns them into rows for
        // the adapter.
        val ss = rstrArray(R.array.main_home_membership_limit)
        membershipMidBeans.addAll(b.getCardItemList(ss, false))
        membershipLimitAdapter!!.notifyDataSetChanged()
        //门店限制
        findViewById<ConstraintLayout>(R.id.main_mem_order_store_layout).isEnabled =
            b.supportStores != null && b.supportStores.isNotEmpty() && b.supportStores.size > 1
        //显示-隐藏
        findViewById<CSImageView>(R.id.item_more).visibility =
            if (b.supportStores != null && b.supportStores.isNotEmpty() && b.supportStores.size > 1) View.VISIBLE else View.GONE

        // Store picking is enabled, with its arrow shown, only when there are two or more stores;
        // one store still shows its name. Example: one store gives a disabled row showing that
        // name; three stores give an enabled row showing the first store's name.
        if (b.supportStores != null && b.supportStores.isNotEmpty() && b.supportStores.size >= 1) {
            findViewById<CSStandardRowBlock>(R.id.main_mem_order_store).eleEndText(b.supportStores[0].storeName!!)
        }
        // Padding of 5dp horizontal and 2dp vertical frames the store name inside its stroked
        // background.
        val dp5 = CSSysUtil.dp2px(this@MainBMembershipOrderActivity, 5f)
        val dp2 = CSSysUtil.dp2px(this@MainBMembershipOrderActivity, 2f)
        findViewById<CSStandardRowBlock>(R.id.main_mem_order_store).eleEnd()!!
            .setBackgroundResource(R.drawable.shape_corner2_stroke1_555555)
        findViewById<CSStandardRowBlock>(R.id.main_mem_order_store).eleEnd()!!.setPadding(dp5, dp2, dp5, dp2)
        //销售名称
        if (!TextUtils.isEmpty(b.defaultSaleManName)) {
            findViewById<CSStandardRowBlock>(R.id.main_mem_order_salesman)
                .eleEndText(b.defaultSaleManName!!)
            // A server default salesperson is preselected; a non-numeric id gives null, and then
            // no salesperson id is sent.
            orderData.userId = b.defaultSaleManId?.toLongOrNull()
        }
        ////添加门店
        store.clear()
        // Replaced whole, so a reload after error 80016 does not leave duplicate stores.
        store.addAll(b.supportStores)
        supporeAreas.clear()
        supporeAreas.addAll(b.supportAreas ?: ArrayList())

        // A missing price is shown as 0.0.
        findViewById<CSTextView>(R.id.m_order_total_amount).text = getTotalPrice(b.sellPrice ?: 0.0)
        //开卡时间限制
        openDate = b.activationTimeSS()
        // OCType picks which open-time limit the order starts with. The radio group later
        // overrides this, but only if the user changes the choice.
        orderData.openTime = b.openLimitTime(b.OCType)

        // OCType 1 shows only the immediate option and 2 shows only the latest-date option. Any
        // other value shows both, with immediate as the default. openMethod is set here directly,
        // because no radio button is checked.
        when (b.OCType) {
            1 -> {
                findViewById<AppCompatRadioButton>(R.id.open_first).visibility = View.VISIBLE
                findViewById<CSTextView>(R.id.main_mem_order_open_p).text = "购买后立即开卡"
                orderData.openMethod = 1
            }
            2 -> {
                findViewById<AppCompatRadioButton>(R.id.open_second).visibility = View.VISIBLE
                findViewById<CSTextView>(R.id.main_mem_order_open_p).text = "最迟开卡日期$openDate"
                orderData.openMethod = 2
            }
            else -> {
                findViewById<AppCompatRadioButton>(R.id.open_first).visibility = View.VISIBLE
                findViewById<AppCompatRadioButton>(R.id.open_second).visibility = View.VISIBLE
                findViewById<CSTextView>(R.id.main_mem_order_open_p).text = "购买后立即开卡"
                orderData.openMethod = 1
            }
        }

        setTotalPrice(b.sellPrice)

        orderData.productId = b.productId
        orderData.type = 1
        orderData.price = b.sellPrice
        orderData.name = b.cardName
        // This is the store used to query details, taken from the intent or local storage, not the
        // store shown in the row.
        orderData.storeId = storeId                         //购卡门店
        // Falls back to the locally saved store name when the card lists no stores.
        orderData.storeName = b.supportStores.firstOrNull()?.storeName ?: CSLocalRepo.curStoreName()
        orderData.clubId = CSLocalRepo.clubId().toLong()
        orderData.number = 1
        orderData.actualAmount = b.sellPrice
        orderData.productDetailType = b.cardType
        //0:全部门店可用，否则只能使用卡所属门店
        orderData.supportStoreIdsMember = if (b.supportStoreType == 0) "all" else b.storeId
        orderData.validDayNum = b.validDay
        orderData.supportStoreType = b.supportStoreType
        orderData.surplusLeaveDays = b.allowedLeave
        orderData.originalPrice = b.sellPrice

        // This continues the chain; the answer arrives in onGetContractStatus.
        memberCardPresenter!!.getEContractStatus(1, orderData.productDetailType)
    }

    /**
     * Receives the submitted order. With the contract flag set, it opens the signing page for that
     * order id; otherwise it shows the payment sheet for totalPrice, scoped to the local store and
     * club.
     */
    override fun onData(b: OrderSubmitBean?) {
        loadingHide()
        mOrderId = b?.memberOrderId.toString()
        if (isContractStatus) {
            //执行电子签约，跳转
            startActivity(
                AccessCheckWebActivity.obtain(
                    this@MainBMembershipOrderActivity,
                    "电子签署",
                    Constants.getDescribe(mOrderId, 0),
                    MineOrderType.MEMBERCARD_SHIP,
                    cardId
                )
            )
        } else {
            //不执行电子签约 支付
            CSBtmDialogPayView
                .with(
                    this@MainBMembershipOrderActivity,
                    CSSCharTool.getParseDoublePrice(totalPrice.toString())!!,
                    1
                )
                .orderStoreId(CSLocalRepo.curStoreId())
                .orderClubId(CSLocalRepo.clubId())
                .listener(object : GzBtmDialogPayLisener {
                    // payType 1 calls payOrderWxLocal, 81 calls payOrderAlipayLocal and 7 calls
                    // payOrderWx. 8 asks the presenter for a pay request, which arrives in
                    // onData(OrderSubPayBean). Any other value is only logged, and the log runs
                    // for every type.
                    override fun toNativePay(payType: Int) {
                        when (payType) {
                            1 -> {
                                payOrderWxLocal(b?.memberOrderId.toString())
                            }
                            81 -> {
                                payOrderAlipayLocal(b?.memberOrderId.toString())
                            }
                            7 -> {
                                payOrderWx(b?.memberOrderId.toString())
                            }
                            8 -> {
                                loading()
                                memberCardPresenter!!.orderSubPay(payType, b?.memberOrderId!!)
                            }
                        }
                        CSLogger.e(this@MainBMembershipOrderActivity, "payType=${payType}")
                    }
                })
                .setCardId(cardId.toLongOrNull() ?: 0L)
                .show(supportFragmentManager)
        }
    }

    /**
     * A missing pay request is passed on to payOrderMini as an empty string.
     */
    override fun onData(b: OrderSubPayBean?) {
        loadingHide()
        val s = b?.appPayRequest?.toString() ?: ""
        payOrderMini(s)
    }

    /**
     * Empty text hides the checkbox, which also lifts the submit check. In contract mode the box
     * is ticked with no dialog. Otherwise a dialog shows the text and ticks the box only on
     * confirm, so declining leaves submit blocked until the user ticks it.
     */
    override fun onData(b: String?) {
        if (b.isNullOrEmpty()) {
            //没有购买协议时隐藏勾选框
            findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).visibility = View.GONE
            return
        } else {
            agreementText = b
            if (isContractStatus) {
                //开启电子合同模式，不需要查看并打勾购买协议
                findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).isChecked = true
            } else {
                val dialog = PrivacyAgreementDialog.with()
                    .data(agreementText)
                    .listener(object : PrivacyAgreementDialog.OnLookListener {
                        override fun onClickBtn(isOk: Boolean) {
                            if (isOk) {
                                findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).isChecked = true
                            }
                        }
                    })
                dialog.show(supportFragmentManager)
            }
        }
    }

    /**
     * An empty status returns before orderAgreement is called, so agreementText stays empty and
     * the checkbox keeps its layout state. Any status other than the two known ones leaves the
     * flag unchanged but still requests the agreement.
     */
    override fun onGetContractStatus(b: String?) {
        if (b.isNullOrEmpty()) return
        if (b == "40021") {
            //开启电子合同，默认勾选协议
            findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).isChecked = true
            isContractStatus = true
        } else if (b == "40022") {
            //未开启电子合同
            isContractStatus = false
        }
        memberCardPresenter!!.orderAgreement(1, storeId)
    }

    /**
     * Each of the four listed codes shows its own dialog and returns. Any other error only shows a
     * toast with the exception message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()

        if (code == 80016) {
            val tip = dialogTip.title("温馨提示").center().message("商品信息已修改，\n请重新下单")
                .btnTxt("重新下单").disableCancel().listen { dialog, which, any ->
                    loading()
                    // Reloading details re-runs the whole chain, so the contract status and the
                    // agreement are fetched again.
                    memberCardPresenter!!.bMshipCardDetail(cardId, storeId)
                }
            tip.show(supportFragmentManager)
            return
        }
        if (code == 90027) {
            // 确定后返回会员卡购买页
            val tip =
                dialogTip.title("提示").center().message(e.message ?: "error").btnTxt("确定").listen { dialog, which, any ->
                    startActivity(
                        MainBuyActivity.obtain(this@MainBMembershipOrderActivity, MainBuyType.MSHIPCARD)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                }
            tip.show(supportFragmentManager)
            return
        }

        // Only an informational dialog is shown; the order data is left as it was.
        if (code == 80040) {
            val tip = dialogTip.title("提示")
                .center()
                .message("员工已离职")
                .btnTxt("确定")
            tip.show(supportFragmentManager)
            return
        }
        if (code == 80123) {
            val tip = dialogTip.title("温馨提示")
                .center()
                .message("抱歉哦~会籍卡已下架，\n去看看其他会籍卡吧~ ")
                .btnTxt("确定")
                .disableCancel()
                .listen { dialog, which, any ->
                    startActivity(
                        MainBuyActivity.obtain(
                            this@MainBMembershipOrderActivity,
                            MainBuyType.MSHIPCARD
                        )
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            tip.show(supportFragmentManager)
            return
        }

        CSToast.t(this@MainBMembershipOrderActivity, e.message)
    }

    /**
     * Builds a three-part styled price through CSSCharTool.getSP_3_Style. It has a black label at
     * size 14, a red currency sign at size 12 and the red amount at size 20, with Typeface.BOLD
     * passed as tTypeFace. The amount text is CSSCharTool.getParseDoublePrice applied to the
     * value's toString, so 0.0 is formatted from "0.0".
     */
    fun getTotalPrice(totalPrice: Double): SpannableStringBuilder {
        CSLogger.e(this, "设置价格：$totalPrice")

        var spannable: SpannableStringBuilder? = null

        val bean = SpannableBean()
        bean.context = App.appContext
        bean.firstT = "应付金额:"
        bean.secondT = "¥"
        bean.thirdT = (CSSCharTool.getParseDoublePrice(totalPrice.toString())!!)
        bean.firstSize = 14f
        bean.secondSize = 12f
        bean.thirdSize = 20f

        bean.firstColor = Color.parseColor("#0C0C0C")
        bean.secondColor = Color.parseColor("#F13C3B")
        bean.thirdColor = Color.parseColor("#F13C3B")

        bean.tTypeFace = Typeface.BOLD
        spannable = CSSCharTool.getSP_3_Style(bean)

        return spannable
    }

    companion object {
        /**
         * Returns an intent with no extras; callers must add cardId, and may add storeId, for init
         * to read.
         */
        fun obtain(context: Context): Intent {
            return Intent(context, MainBMembershipOrderActivity::class.java)
        }
    }

    override fun layoutResId(): Int = R.layout.activity_main_membership_order

    override fun onCardDetails(b: MshipCardDetailBean?) {
    }
}
