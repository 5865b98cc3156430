/*
 * Runs the checkout screen for one course package handed in through the intent and turns it into a
 * submitted, then paid, order. init reads the package, copies it into the shared order buffer,
 * renders it, and asks payPresenter for the e-signing status. The status callback sets
 * isContractStatus and then requests the agreement text, which decides whether submit needs the
 * agreement row selected. Submitting sends the buffer through presenter; the OrderSubmitBean
 * callback then opens either the e-signing web page or a bottom pay dialog, and pay type 8 takes
 * one more server round trip that ends in onData(OrderSubPayBean).
 */
package cn.welviren.customer.ui.pay

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.activity.result.ActivityResult

import cn.welviren.customer.R
import cn.welviren.customer.base.AccessCheckWebActivity
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.bean.OrderSubmitBean
import cn.welviren.customer.bean.PackLsnDetail
import cn.welviren.customer.bean.PacklsnOrderCheckoutBuffer
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.IGetEContractStatus
import cn.welviren.customer.ui.home.MOrderSalesmanActivity
import cn.welviren.customer.ui.home.card.IOrderPayView
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.card.OrderSubmitView
import cn.welviren.customer.ui.home.packlsn.PackCoursePresenter
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.ui.mine.order.MineOrderType
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.PrivacyAgreementDialog
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSStandardRowBlock
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.GzBtmDialogPayLisener
import cn.welviren.customer.widget.datepicker.CSDateUtils

/**
 * 订单页
 */
class PacklsnOrderCheckoutActivity : BasePayActivity(), OrderSubmitView, IOrderPayView, IBaseDataView, IGetEContractStatus {

    /**
     * Holds every order field; setupBuffer fills it once, activityResult only changes the seller
     * fields, and submit sends the whole object.
     */
    private val buffer = PacklsnOrderCheckoutBuffer()
    /**
     * Used only for checkoutOrder in submit.
     */
    private val presenter = PackCoursePresenter()
    /**
     * Handles e-signing status, agreement text and the pay-type-8 request; both presenters are
     * attached at the top of init before any call.
     */
    private val payPresenter = MemberCardPresenter()

    /**
     * Stays null if the intent carried no detail, and then every ?: fallback below applies (empty
     * name, price 0.0, 0 days).
     */
    private var packlsnDetailBean: PackLsnDetail? = null
    /**
     * Written only in onGetContractStatus; it decides whether the agreement is preselected and
     * whether a submitted order goes to signing or to payment.
     */
    private var isContractStatus = false    //是否使用电子签署

    companion object {

        /**
         * A null detail is still put under the "detail" key, so getParcelableExtra later yields
         * null.
         */
        fun obtain(c: Context, detail: PackLsnDetail?): Intent {
            return Intent(c, PacklsnOrderCheckoutActivity::class.java)
                .putExtra("detail",detail)
        }

    }

    override fun layoutResId(): Int = R.layout.activity_packlsn_order_checkout

    override fun init() {
        presenter.attach(this)
        payPresenter.attach(this)

        findViewById<CSStandardBlockTitle>(R.id.apoc_title)
            .leftImage()?.setOnClickListener { back() }

        // Must be read before setupBuffer, which copies its fields.
        packlsnDetailBean = intent.getParcelableExtra("detail")

        // Has to run before setupBasicInfo and setupActuallyPrice, because both read buffer.price
        // and buffer.actualAmount and would otherwise show 0.
        setupBuffer()

        // Hidden until onData(String) gets non-empty agreement text; while it is hidden,
        // submitting is not gated.
        findViewById<CSTextView>(R.id.apoc_pack_agreement).visibility = View.GONE
        setupBasicInfo()
        setupActuallyPrice()


        //销售
        findViewById<CSStandardRowBlock>(R.id.apoc_pack_seller).setOnClickListener {
            // Passes the current seller id, or an empty string when none is chosen, so the picker
            // can show the current choice; the chosen seller is handled in activityResult.
            launcher.launch(
                MOrderSalesmanActivity.obtain(this, buffer.userId ?: "")
            )
        }

        //提交
        findViewById<CSTextView>(R.id.apl_bottom_btn_submit).text = rstr(R.string.packlsn_order_checkout_submit)
        findViewById<CSTextView>(R.id.apl_bottom_btn_submit).setOnClickListener {
            val vis = findViewById<CSTextView>(R.id.apoc_pack_agreement).visibility
            // Blocks only when the row is shown and not selected; a hidden row, or a shown and
            // selected one, goes straight to submit.
            if (vis == View.VISIBLE && !findViewById<CSTextView>(R.id.apoc_pack_agreement).isSelected) {
                CSToast.t(this, rstr(R.string.packlsn_order_checkout_agreement))
            } else {
                submit()
            }
        }

        // Starts the chain status → onGetContractStatus → orderAgreement → onData(String).
        payPresenter.getEContractStatus(7, 9)
    }

    override fun onData(bean: OrderSubmitBean?) {
        loadingHide()
        // Kept in the inherited field so the signing page and the pay helpers can use the same
        // order id.
        mOrderId = "${bean?.memberOrderId}"

        // With e-signing on, no pay dialog is shown here; the signing page is opened for the new
        // order instead.
        if (isContractStatus) {
            startActivity(
                AccessCheckWebActivity.obtain(
                    this, "电子签署",
                    Constants.getDescribe(mOrderId, 0),
                    MineOrderType.PACKLSN
                )
            )
        } else {
            // The amount comes from totalPrice, which setupBuffer set to the sale price, so the
            // dialog charges the undiscounted price.
            CSBtmDialogPayView.with(this, CSSCharTool.getParseDoublePrice("$totalPrice"), 6)
                .orderClubId(CSLocalRepo.clubId())
                .orderStoreId(CSLocalRepo.curStoreId())
                .listener(object : GzBtmDialogPayLisener {
                    override fun toNativePay(payType: Int) {
                        // 8 goes through the server via orderSubPay and comes back in
                        // onData(OrderSubPayBean); 7, 81 and 1 hand the order id as a string to
                        // the base pay helpers; any other type is ignored.
                        when (payType) {

                            //微信app支付
                            8 -> {
                                loading()
                                // Falls back to order id 0 when the bean or its id is null.
                                payPresenter.orderSubPay(payType, bean?.memberOrderId ?: 0L)
                            }

                            //微信消费订单, 传订单ID
                            7 -> payOrderWx("${bean?.memberOrderId}")

                            //支付宝支付, 传订单ID
                            81 -> payOrderAlipayLocal("${bean?.memberOrderId}")

                            1 -> payOrderWxLocal("${bean?.memberOrderId}")
                            else -> {
                            }
                        }
                    }
                })
                .show(supportFragmentManager)
        }
    }

    override fun onData(b: OrderSubPayBean?) {
        loadingHide()
        // A null response or null appPayRequest is passed on as an empty string.
        payOrderMini(b?.appPayRequest?.toString() ?: "")
    }

    override fun onData(b: String?) {
        // Null or empty text hides the row, which also removes the agreement check from submit.
        if (b.isNullOrEmpty()) {
            findViewById<CSTextView>(R.id.apoc_pack_agreement).visibility = View.GONE
        } else {
            findViewById<CSTextView>(R.id.apoc_pack_agreement).visibility = View.VISIBLE
            setupAgreementsText(findViewById<CSTextView>(R.id.apoc_pack_agreement), b)

            // With e-signing the agreement counts as accepted at once; otherwise only an OK in the
            // dialog selects it, and any other outcome leaves it unselected, so submit shows the
            // agreement toast.
            if (isContractStatus) {
                findViewById<CSTextView>(R.id.apoc_pack_agreement).isSelected = true
            } else {
                PrivacyAgreementDialog.with()
                    .data(b)
                    .listener(object : PrivacyAgreementDialog.OnLookListener {
                        override fun onClickBtn(isOk: Boolean) {
                            if (isOk) findViewById<CSTextView>(R.id.apoc_pack_agreement).isSelected = true
                        }
                    })
                    .show(supportFragmentManager)
            }
        }
    }

    override fun onGetContractStatus(b: String?) {
        // Returning here also skips orderAgreement, so the agreement row stays hidden and submit
        // is never gated.
        if (b.isNullOrEmpty()) return
        // Any other code leaves isContractStatus as it was (false at start) but still goes on to
        // request the agreement text.
        when (b) {
            "40021" -> {
                // 使用电子签署
                findViewById<CSTextView>(R.id.apoc_pack_agreement).isSelected = true

                isContractStatus = true
            }

            "40022" -> {
                // 不使用电子签署
                isContractStatus = false
            }
        }
        // Uses the package's store, which may be null when no detail was passed.
        payPresenter.orderAgreement(7, packlsnDetailBean?.storeId)
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // Both branches hide the loading state first; only this code shows a dialog that cannot be
        // cancelled and closes the page when its button is pressed.
        if (code == 90027) { //提示后关闭页面
            val tip = CSDialogSingleBtnTip.with()
                .disableCancel()
                .message(e.message ?: "error")
                .listen { _, _, _ -> finish() }
            tip.show(supportFragmentManager)
        } else {
            CSToast.t(this, e.message)
        }
    }

    override fun activityResult(activityResult: ActivityResult) {
        // Only result code 1000 counts. A missing or -1 salesManId clears the chosen seller and
        // the row text.
        if (activityResult.resultCode == 1000) {
            // -1 marks a missing id, both when the extra is absent and when data is null.
            val salesManId = activityResult.data?.getLongExtra("salesManId", -1L) ?: -1L
            val salesName = activityResult.data?.getStringExtra("salesName") ?: ""
            if (salesManId != -1L) {
                // Stored as a string because that is the form passed back to
                // MOrderSalesmanActivity.obtain on the next pick.
                buffer.userId = salesManId.toString()
                buffer.userName = salesName
                findViewById<CSStandardRowBlock>(R.id.apoc_pack_seller).eleEnd()?.text = salesName
            } else {
                buffer.userId = null
                buffer.userName = null
                findViewById<CSStandardRowBlock>(R.id.apoc_pack_seller).eleEnd()?.text = ""
            }
        }
    }

    private fun setupBasicInfo() {
        //img
        val uri = Uri.parse(packlsnDetailBean?.thumb ?: "")
        CSImageLoader.display(
            findViewById<CSImageView>(R.id.item_main_home_recommend_packlsn_cover),
            uri,
            R.drawable.shape_corner8_solid_f7f7f7,
            false, true, 8
        )

        //title
        findViewById<CSTextView>(R.id.item_main_home_recommend_packlsn_title)
            .text = SpannableString(packlsnDetailBean?.name ?: "")
        //tags
        findViewById<CSTextView>(R.id.item_main_home_recommend_packlsn_info)
            .text = SpannableString("课程包")
        //price
        val spb = SpannableStringBuilder()
        val sp1 = SpannableString("¥")
        spb.append(sp1)
        // Enlarges only the number, not the currency sign before it.
        val spx = SpannableString(CSSysUtil.formatNum(buffer.price ?: 0.0, 0, false, true))
        spx.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 20f)), 0, spx.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spb.append(spx)
        findViewById<CSTextView>(R.id.item_main_home_recommend_packlsn_times)
            .text = spb

        //times
        val sbTimes = StringBuilder()
        // packageType 1 shows unlimited; any other value shows the group-class count, e.g.
        // subscribeNum 10 gives "团操课: 10次", and a null count shows 0.
        if (packlsnDetailBean?.packageType == 1) {
            sbTimes.append("不限次数")
        } else {
            sbTimes.append("团操课: ${packlsnDetailBean?.subscribeNum ?: 0}次")
        }
        findViewById<CSStandardRowBlock>(R.id.apoc_pack_times)
            .eleEnd()?.text = sbTimes

        //store
        findViewById<CSStandardRowBlock>(R.id.apoc_pack_store)
            .eleEnd()?.text = packlsnDetailBean?.storeName ?: ""

        //duration
        findViewById<CSStandardRowBlock>(R.id.apoc_pack_days)
            .eleEnd()?.text = SpannableString("${packlsnDetailBean?.validDays ?: 0}${rstr(R.string.unit_day1)}")

        //date
        val sbDate = StringBuilder()
        // Reformats the start and end time from "yyyy-MM-dd HH:mm:ss" to "yyyy.MM.dd", joined with
        // "-".
        sbDate.append(CSDateUtils.format(CSDateUtils.parse(packlsnDetailBean?.startTime ?: "", "yyyy-MM-dd HH:mm:ss").time, "yyyy.MM.dd"))
        sbDate.append("-")
        sbDate.append(CSDateUtils.format(CSDateUtils.parse(packlsnDetailBean?.endTime ?: "", "yyyy-MM-dd HH:mm:ss").time, "yyyy.MM.dd"))
        findViewById<CSStandardRowBlock>(R.id.apoc_pack_date)
            .eleEnd()?.text = sbDate

    }

    private fun setupActuallyPrice() {
        val spb = SpannableStringBuilder()
        // Three styled pieces make up the line: a 14sp grey label, a 12sp red currency sign and a
        // 24sp red amount.
        val sp1 = SpannableString("应付金额: ")
        sp1.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 14f)), 0, sp1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp1.setSpan(ForegroundColorSpan(rcolor(R.color.grey_555555)), 0, sp1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spb.append(sp1)
        val sp2 = SpannableString("¥")
        sp2.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 12f)), 0, sp2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp2.setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, sp2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spb.append(sp2)
        val sp3 = SpannableString(CSSysUtil.formatNum(buffer.actualAmount ?: 0.0, 0, false, true))
        sp3.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 24f)), 0, sp3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp3.setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, sp3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spb.append(sp3)
        findViewById<CSTextView>(R.id.apl_bottom_left).text = spb

    }

    private fun setupBuffer() {
        buffer.memberId = CSLocalRepo.userIdBusi()
        // Same type value 7 as in the status and agreement requests.
        buffer.type = 7

        buffer.memberMobile = CSLocalRepo.userMobile()

        buffer.storeId = CSLocalRepo.curStoreId()
        buffer.clubId = CSLocalRepo.clubId()

        buffer.productId = packlsnDetailBean?.upperProdId
        buffer.name = packlsnDetailBean?.name
        buffer.coursePackageId = packlsnDetailBean?.coursePackageId
        buffer.thumb = packlsnDetailBean?.thumb
        buffer.supportCourseList = packlsnDetailBean?.supportCourseList
        buffer.deductNum = packlsnDetailBean?.deductNum
        buffer.useNum = packlsnDetailBean?.useNum
        buffer.exerciseTypeName = packlsnDetailBean?.exerciseTypeName
        buffer.validDays = packlsnDetailBean?.validDays
        // price and actualAmount are both set to the sale price, since no discount is applied on
        // this screen, so the shown price and the payable amount always match.
        buffer.price = packlsnDetailBean?.salePrice ?: 0.0
        buffer.actualAmount = packlsnDetailBean?.salePrice ?: 0.0
        buffer.coursePackageType = packlsnDetailBean?.packageType
        buffer.subscribeNum = packlsnDetailBean?.subscribeNum
        buffer.courseRangeType = packlsnDetailBean?.subscribeRange
        buffer.subscribeLimit = packlsnDetailBean?.subscribeLimit
        buffer.storeName = packlsnDetailBean?.storeName
        buffer.startTime = packlsnDetailBean?.startTime
        buffer.endTime = packlsnDetailBean?.endTime

        // One package per order.
        buffer.number = 1
        buffer.source = 3

        // totalPrice is inherited and read later by the pay dialog in onData(OrderSubmitBean).
        totalPrice = buffer.price
    }

    private fun submit() {
        loading()
        // Sends the buffer as it stands, including any seller chosen in activityResult; loading is
        // hidden again in onData or onFailed.
        presenter.checkoutOrder(buffer)
    }


}
