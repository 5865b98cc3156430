/*
 * Runs the checkout screen for buying a stored-value card, from showing the product to paying for
 * the order. init fills a shared order buffer from the product passed in the intent, renders it,
 * and asks the presenter for the e-contract status. The status callback sets isContractStatus and
 * then requests the agreement text, so that flag is already set when the agreement arrives.
 * Submitting sends the buffer to the presenter, and the submit callback either opens the e-sign
 * web page or a payment dialog. Payment type 8 goes through the presenter again and ends in
 * payOrderMini.
 */
package cn.welviren.customer.ui.pay

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.core.content.res.ResourcesCompat
import cn.welviren.customer.R
import cn.welviren.customer.base.AccessCheckWebActivity
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.bean.OrderSubmitBean
import cn.welviren.customer.bean.ProductStoredCardDetailBean
import cn.welviren.customer.bean.ProductStoredCardPurchaseBuffer
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.IGetEContractStatus
import cn.welviren.customer.ui.home.MOrderSalesmanActivity
import cn.welviren.customer.ui.home.MainHMStoreActivity
import cn.welviren.customer.ui.home.card.IOrderPayView
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.card.OrderSubmitView
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.ui.mine.order.MineOrderType
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.PrivacyAgreementDialog
import cn.welviren.customer.util.isNonEmpty
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.GzBtmDialogPayLisener
import kotlinx.android.synthetic.main.activity_stored_card_order_checkout.*

class StoredCardOrderCheckoutActivity : BasePayActivity(), OrderSubmitView, IOrderPayView, IBaseDataView, IGetEContractStatus {

    // Set only by onGetContractStatus: true for "40021" and false for "40022". It decides whether
    // the agreement is ticked automatically and, after submit, whether the e-sign page or the
    // payment dialog opens.
    private var isContractStatus: Boolean = false
    // Null when the intent lacks the extra; every read uses safe calls with defaults, so the
    // screen still renders with zeros and empty text.
    private var preData: ProductStoredCardDetailBean? = null
    // Order payload, filled by setupBuffer and updated by the salesman picker result, then handed
    // whole to orderSubmit.
    private val buffer: ProductStoredCardPurchaseBuffer = ProductStoredCardPurchaseBuffer()
    // Holds the latest non-empty agreement text received in onData(String).
    private var agreementText: String? = ""

    // Attached in init; its results come back through the onData overloads, onGetContractStatus
    // and onFailed.
    private val payPresenter = MemberCardPresenter()
    val dialogTip: CSDialogSingleBtnTip = CSDialogSingleBtnTip.with()

    override fun layoutResId(): Int = R.layout.activity_stored_card_order_checkout

    // setupBuffer must run before setupActuallyPrice, because the price label reads
    // buffer.actualAmount. It also sets totalPrice, which the payment dialog uses later.
    override fun init() {
        payPresenter.attach(this)
        preData = intent.getParcelableExtra("preDetailData")
        setupBuffer()
        ascoc_title.setOnClickListener { finish() }
        setupCardInfo()
        setupActuallyPrice()
        setupBasicInfo()

        ascoc_seller.setOnClickListener {
            // Passes the chosen salesman id, or an empty string when none is chosen; the pick
            // comes back in activityResult.
            launcher.launch(MOrderSalesmanActivity.obtain(this, buffer.userId ?: ""))
        }
        apl_bottom_btn_submit.apply {
            text = rstr(R.string.packlsn_order_checkout_submit)
            setOnClickListener {
                // The tick is required only while the agreement row is visible. When
                // onData(String) hid it for empty text, submit goes ahead without it.
                if (ascoc_agreement.visibility == View.VISIBLE && !ascoc_agreement.isSelected) {
                    CSToast.t(this@StoredCardOrderCheckoutActivity, rstr(R.string.packlsn_order_checkout_agreement))
                    return@setOnClickListener
                }
                submit()
            }
        }

        // Starts the chain: status, then agreement request, then agreement display.
        payPresenter.getEContractStatus(8)
    }

    override fun onData(b: OrderSubPayBean?) {
        loadingHide()
        // A null bean or a null appPayRequest sends an empty string to payOrderMini.
        val s: String = b?.appPayRequest?.toString() ?: ""
        payOrderMini(s)
    }

    override fun onData(b: OrderSubmitBean?) {
        loadingHide()
        mOrderId = b?.memberOrderId.toString()
        // With a signed contract the user goes to electronic signing for this order id; otherwise
        // the payment chooser opens for totalPrice.
        if (isContractStatus) {
            startActivity(AccessCheckWebActivity.obtain(this, "电子签署", Constants.getDescribe(mOrderId, 0), MineOrderType.STORED_CARD))
        } else {

            var dialog: CSBtmDialogPayView = CSBtmDialogPayView.with(this, CSSCharTool.getParseDoublePrice(totalPrice.toString()), 6)
                    .orderStoreId(CSLocalRepo.curStoreId())
                    .orderClubId(CSLocalRepo.clubId())
                    .listener(object : GzBtmDialogPayLisener {
                        // Types 1, 81 and 7 use the inherited pay methods with the order id as
                        // text. Type 8 goes through the presenter and returns in
                        // onData(OrderSubPayBean). Any other value does nothing.
                        override fun toNativePay(payType: Int) {
                            when (payType) {
                                1 -> payOrderWxLocal(b?.memberOrderId.toString())
                                81 -> payOrderAlipayLocal(b?.memberOrderId.toString())
                                7 -> payOrderWx(b?.memberOrderId.toString())
                                8 -> {
                                    loading()
                                    // A null order id is sent as 0.
                                    payPresenter.orderSubPay(payType, b?.memberOrderId ?: 0L)
                                }
                            }
                        }
                    })
            dialog.show(supportFragmentManager)
        }
    }

    override fun onData(b: String?) {
        // An empty agreement hides the row, and hiding it also lifts the tick requirement in the
        // submit handler.
        if (b.isNullOrEmpty()) {
            ascoc_agreement.visibility = View.GONE
            return
        }
        ascoc_agreement.visibility = View.VISIBLE

        agreementText = b
        setupAgreementsText(ascoc_agreement, b)

        // If the contract is already signed, the box is pre-ticked. Otherwise the dialog ticks it
        // only on confirm, so dismissing leaves submit blocked.
        if (isContractStatus) {
            ascoc_agreement.isSelected = true
        } else {
            var dialog: PrivacyAgreementDialog = PrivacyAgreementDialog.with()
                    .data(b).listener(object: PrivacyAgreementDialog.OnLookListener{
                        override fun onClickBtn(isOk: Boolean) {
                            if(isOk) ascoc_agreement.isSelected = true
                        }
                    })
            dialog.show(supportFragmentManager)
        }
    }

    override fun onGetContractStatus(b: String?) {
        // An empty status returns before the agreement request, so onData(String) is never called
        // and the row keeps its layout default. Codes other than the two listed leave the flag
        // unchanged but still request the agreement.
        if(b.isNullOrEmpty()) return
        when(b){
            "40021" -> {
                ascoc_agreement.isSelected = true
                isContractStatus = true
            }
            "40022" -> {
                isContractStatus = false}
        }
        // Requested only after the flag is set, so onData(String) reads the current status.
        payPresenter.orderAgreement(8, null)
    }


    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // Code 90027 shows a non-cancelable dialog whose button closes the screen; every other
        // failure only shows a toast.
        if (code == 90027) {
            dialogTip.title("提示")
                .center()
                .message(e.message ?: "error")
                .btnTxt("确定")
                .disableCancel()
                .listen { _, _, _ ->
                    finish()
                }
                .show(supportFragmentManager)
        } else {
            CSToast.t(this, e.message)
        }
    }

    /**
     * 选择销售人员回调
     * */
    override fun activityResult(activityResult: ActivityResult) {
        // Only result code 1000 is handled. A salesManId of -1 (the default when the extra is
        // absent) clears the selection, the buffer fields and the label.
        if (activityResult.resultCode == 1000) {
            val salesManId = activityResult.data?.getLongExtra("salesManId", -1) ?: -1L
            val salesName = activityResult.data?.getStringExtra("salesName") ?: ""
            if (salesManId != -1L) {
                buffer.userId = salesManId.toString()
                buffer.userName = salesName
                ascoc_seller.eleEnd()?.text = salesName
            } else {
                buffer.userId = null
                buffer.userName = null
                ascoc_seller.eleEnd()?.text = ""
            }
        }
    }


    // Each amount has two parts: a small currency sign, then a larger bold number in the DIN font.
    // The sell price is red, while the face value takes the card's own text color and falls back
    // to color_664242.
    private fun setupCardInfo() {
        item_product_list_stored_card_name.text = preData?.cardName ?: ""
        item_product_list_stored_card_price.text = SpannableStringBuilder().apply {
            append(SpannableString("¥").apply {
                setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@StoredCardOrderCheckoutActivity, 12f)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            append(SpannableString(CSSysUtil.formatNum(preData?.sellPrice ?: 0.0)).apply {
                setSpan(CsSpanTypeface("", ResourcesCompat.getFont(this@StoredCardOrderCheckoutActivity, R.font.din_bold_alternate), CSSysUtil.sp2px(this@StoredCardOrderCheckoutActivity, 20f)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@StoredCardOrderCheckoutActivity, 20f)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
        }
        // Skipped when preData is null, leaving the cover and type badge as in the layout.
        preData?.apply {
            item_product_list_stored_card_cover.setImageResource(obtainCoverPer())
            val triple = obtainCardTypeStyle(this@StoredCardOrderCheckoutActivity)
            item_product_list_stored_card_type.apply {
                // The badge text says single-store or multi-store support. Its background, left
                // icon and text color come from the triple given by obtainCardTypeStyle.
                text = rstr(if (isSupportOnlySingleStore()) R.string.stored_card_product_support_single_store else R.string.stored_card_product_support_muilt_store)
                setBackgroundResource(triple.first)
                setCompoundDrawables(triple.second, null, null, null)
                setTextColor(triple.third)
            }
        }
        item_product_list_stored_card_value.text = SpannableStringBuilder().apply {
            append(SpannableString("¥").apply {
                val i = preData?.obtainTextColor(this@StoredCardOrderCheckoutActivity)
                        ?: rcolor(R.color.color_664242)
                setSpan(ForegroundColorSpan(i), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@StoredCardOrderCheckoutActivity, 11f)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            append(SpannableString(CSSysUtil.formatNum(preData?.faceValue
                    ?: 0.0)).apply {
                setSpan(CsSpanTypeface("", ResourcesCompat.getFont(this@StoredCardOrderCheckoutActivity, R.font.din_bold_alternate), CSSysUtil.sp2px(this@StoredCardOrderCheckoutActivity, 20f)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val i = preData?.obtainTextColor(this@StoredCardOrderCheckoutActivity)
                        ?: rcolor(R.color.color_664242)
                setSpan(ForegroundColorSpan(i), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@StoredCardOrderCheckoutActivity, 20f)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
        }
    }

    // Shows buffer.actualAmount, which setupBuffer copied from sellPrice, so it matches the card
    // price shown above.
    private fun setupActuallyPrice() {
        apl_bottom_left.text = SpannableStringBuilder().apply {
            append(SpannableString("应付金额: ").apply {
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@StoredCardOrderCheckoutActivity, 14f)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(rcolor(R.color.grey_555555)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            append(SpannableString("¥").apply {
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@StoredCardOrderCheckoutActivity, 12f)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            append(SpannableString(CSSysUtil.formatNum(buffer.actualAmount
                    ?: 0.0, 0, false, true)).apply {
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@StoredCardOrderCheckoutActivity, 24f)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
        }
    }

    private fun setupBasicInfo() {
        ascoc_valid_day.eleEnd()?.apply {
            // For example, validDays 30 shows "购卡后30天有效"; a missing value shows 0.
            text = SpannableString("购卡后${preData?.validDays ?: 0}天有效")
        }
        ascoc_range.eleEnd()?.apply {
            text = preData?.obtainUseRange() ?: ""
        }
        // More than one store shows an arrow, opens the store list on click and labels the block
        // with the current store. Exactly one store shows that store's name. No stores hides the
        // block and clears the arrow.
        if (isNonEmpty(preData?.supportStores)) {
            if ((preData?.supportStores?.size ?: 0) > 1) {
                ascoc_support_store.eleEnd()?.apply {
                    setCompoundDrawables(null, null, rdr(R.mipmap.icon_more), null)
                }
                ascoc_support_store.setOnClickListener {
                    // The supported stores are copied into an ArrayList, which
                    // putParcelableArrayListExtra requires.
                    startActivity(MainHMStoreActivity.obtain(this, false)
                            .putParcelableArrayListExtra("store", ArrayList(preData?.supportStores ?: emptyList())))
                }
                ascoc_support_store_block.text = CSLocalRepo.curStoreName()
            } else {
                ascoc_support_store_block.text = preData?.supportStores?.get(0)?.storeName ?: ""
            }
            ascoc_support_store_block.visibility = View.VISIBLE
        } else {
            ascoc_support_store.eleEnd()?.apply {
                setCompoundDrawables(null, null, null, null)
            }
            ascoc_support_store_block.visibility = View.GONE
        }
        ascoc_support_store_block.apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                // The right margin is 30dp when the arrow is shown (more than one store) and 15dp
                // in every other case.
                rightMargin = CSSysUtil.dp2px(this@StoredCardOrderCheckoutActivity, if (isNonEmpty(preData?.supportStores)) {
                    if ((preData?.supportStores?.size ?: 0) > 1) 30f else 15f
                } else 15f)
            }
        }
    }

    private fun setupBuffer() {
        buffer.apply {
            name = preData?.cardName
            storeId = CSLocalRepo.curStoreId()
            storeName = CSLocalRepo.curStoreName()
            clubId = CSLocalRepo.clubId()
            clubName = CSLocalRepo.clubName()
            productId = preData?.productId
            // price, originalPrice and actualAmount all take sellPrice, so no discount is applied
            // on this screen.
            price = preData?.sellPrice
            originalPrice = preData?.sellPrice
            actualAmount = preData?.sellPrice
            validDayNum = preData?.validDays
            memberId = CSLocalRepo.userIdBusi()
            faceValue = preData?.faceValue
            // Mirrors the amount into the inherited totalPrice, which onData(OrderSubmitBean)
            // passes to the payment dialog.
            this@StoredCardOrderCheckoutActivity.totalPrice = actualAmount
            faceValue = faceValue

            // A supportStoreType of 0 sets the ids to "all". Any other value, null included,
            // copies supportStoreIdsMember from preData.
            val i = if (preData?.supportStoreType == 0) 1 else 0  // 0：全部门店
            supportStoreIdsMember = if (i != 0) "all" else preData?.supportStoreIdsMember
            supportStoreType = preData?.supportStoreType

            preData?.apply {
                // A default salesman from the product is filled in and shown; the picker in
                // activityResult can later replace or clear it.
                if (defaultSaleManId != null) {
                    userId = defaultSaleManId
                    userName = defaultSaleManName
                    ascoc_seller.eleEnd()?.text = userName
                }
            }
        }
    }

    private fun submit() {
        // The loader is hidden in onData(OrderSubmitBean) or in onFailed. The order type falls
        // back to 8 when buffer.type is null.
        loading()
        payPresenter.orderSubmit(
                buffer.type ?: 8,
                null,
                null,
                null,
                null,
                buffer)
    }

    companion object {
        /**
         * The extra key must match the key that init reads.
         */
        fun obtain(c: Context, preData: ProductStoredCardDetailBean?): Intent {
            val intent = Intent(c, StoredCardOrderCheckoutActivity::class.java)
                    .putExtra("preDetailData", preData)
            return intent
        }
    }


}
