/*
 * Shows a purchase order for a card or lesson product and lets the member pay for it. The Intent
 * supplies an order id, order type and state; init asks MainOrderDetailPresenter for the detail,
 * and onOrderDetail fills the header, price, info rows and bottom total. Filling the header also
 * starts a contract-status request. Its answer sets isContractStatus and then requests the
 * purchase agreement, which drives the agree checkbox and may open an agreement dialog. The pay
 * button checks that box, then opens e-signing, a zero-amount confirmation through
 * FmMyOrderPresenter, or the payment sheet, whose choices lead into BasePayActivity pay calls or a
 * checkout request answered in onPayInfo.
 */
package cn.welviren.customer.ui.pay

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.base.AccessCheckWebActivity
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.bean.home.MStoreListBean
import cn.welviren.customer.bean.mine.FmOrderAllBean
import cn.welviren.customer.fragment.self.order.FmMyOrderPresenter
import cn.welviren.customer.fragment.self.order.IFmMyOrderAll
import cn.welviren.customer.ui.MainBAgreementActivity
import cn.welviren.customer.ui.home.IGetEContractStatusDetail
import cn.welviren.customer.ui.home.MainHMStoreActivity
import cn.welviren.customer.ui.mine.order.IMineOrderDetail
import cn.welviren.customer.ui.mine.order.IMineOrderExecutePayInfo
import cn.welviren.customer.ui.mine.order.MainOrderDetailPresenter
import cn.welviren.customer.ui.mine.order.MineOrderType
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.util.dialog.PrivacyAgreementDialog
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSStandardColumnDivideLine
import cn.welviren.customer.widget.CSStandardRowBlock
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.GzBtmDialogPayLisener
import cn.welviren.customer.widget.datepicker.CSDateUtils

import org.jetbrains.anko.textColor

/**
 * 订单详情 - 确认支付页面
 */
class CardOrderDetailActivity : BasePayActivity(), IMineOrderDetail, IFmMyOrderAll,
    IMineOrderExecutePayInfo, IGetEContractStatusDetail {

    /**
     * Builds the launch Intent; the extra keys "orderId", "orderState" and "type" must match the
     * reads in initPre and init.
     */
    companion object {
        fun obtain(c: Context, orderId: String, type: MineOrderType, orderState: Int): Intent {
            val intent = Intent(c, CardOrderDetailActivity::class.java)
                .putExtra("orderId", orderId)
                .putExtra("orderState", orderState)
                .putExtra("type", type)
            return intent
        }
    }

    /**
     * Set to true once the contract status answer is "40021". The agree box is then pre-checked,
     * no agreement dialog is shown, and the pay button opens e-signing instead of paying.
     */
    private var isContractStatus = false
    /**
     * Rows for the main_mem_order_limit list, as label and value pairs; setupCardInfo clears and
     * refills it for each detail.
     */
    private val dataCheckout = ArrayList<Pair<String, CharSequence>>()
    /**
     * Rows for the main_mem_order_limit2 list: purchase count, gifted lessons, valid days and
     * valid dates.
     */
    private val dataCheckout2 = ArrayList<Pair<String, CharSequence>>()
    /**
     * Loads the detail, contract status, agreement and checkout data; it is attached in init so
     * its callbacks reach this activity.
     */
    private val presenter = MainOrderDetailPresenter()
    /**
     * Used here only to confirm zero-amount orders.
     */
    private val zeroOrderPresenter = FmMyOrderPresenter()
    /**
     * Stores the order applies to. They are appended in onOrderDetail and handed to
     * MainHMStoreActivity when the store row is tapped.
     */
    private val store = ArrayList<MStoreListBean>()
    private var orderId = ""
    /**
     * Agreement body from onDataAgreement, shown when the in-text agreement link is tapped; it
     * stays empty until that callback runs.
     */
    private var agreementText = ""
    /**
     * Default for when the Intent carries no usable type; init overwrites it.
     */
    private var orderType = MineOrderType.MEMBERCARD_SHIP


    override fun layoutResId(): Int {
        return R.layout.activity_card_order_detail
    }

    override fun initPre() {
        super.initPre()
        // Read here because init passes orderId to the presenter right after attaching it.
        orderId = intent.getStringExtra("orderId") ?: ""
    }

    override fun init() {
        // Both presenters are attached before any request so that their results call back into
        // this activity.
        presenter.attach(this)
        zeroOrderPresenter.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.cs_main_m_order_title).leftImage()
            ?.setOnClickListener { finish() }
        // The loading shown here is hidden in onOrderDetail or in onFailed.
        loading()
        // Holds the Intent id until onOrderDetail replaces it with the server's memberOrderId.
        mOrderId = orderId
        orderType = intent.getSerializableExtra("type") as? MineOrderType
            ?: MineOrderType.MEMBERCARD_SHIP
        // The flag is true only when orderState is 7; with the extra missing, the default 0 gives
        // false.
        presenter.mineOrderDetail(
            orderId, orderType, intent.getIntExtra("orderState", 0) == 7
        )
        findViewById<ConstraintLayout>(R.id.cl_detail_header_null_bg).setBackgroundColor(
            rcolor(R.color.color_white)
        )
        // Built once at startup; whether the checkbox is visible is decided later in
        // onDataAgreement.
        setAgreeText()
    }


    /**
     * Left empty; the checkout payload reaches this screen through onPayInfo.
     */
    override fun onData(b: OrderSubPayBean?) {

    }

    override fun onOrderDetail(detailBean: MainOrderDetailBean?) {
        loadingHide()
        // Replaces the id used for e-signing with the detail's memberOrderId; a missing id becomes
        // "0".
        mOrderId = (detailBean?.memberOrderId ?: 0).toString()
        // setupBasicInfo creates the two list adapters over dataCheckout and dataCheckout2.
        // setupCardInfo fills those same lists later in this call, with no notify call in between.
        setupBasicInfo(detailBean)
        setupBottom(detailBean)
        setupCardInfo(detailBean)
        // The store row's click handler was attached in setupBasicInfo, but it reads this list
        // only when tapped, after this line has run.
        store.addAll(detailBean?.supportStores ?: arrayListOf())
    }

    private fun setupBasicInfo(detailBean: MainOrderDetailBean?) {
        // Local placeholder picked by order type, or a generic rounded placeholder when the detail
        // is null. It serves as both the blurred background image and its fallback.
        val defHolder = detailBean?.coverLocalRes(orderType) ?: R.mipmap.icon_place_holder_reactangle_corner5
        //商品大图
        CSImageLoader.display(
            findViewById<CSImageView>(R.id.main_mem_detail_bg),
            defHolder,
            defHolder,
            isBlur = true,
            blurRadius = 6
        )

        // Only these five types load the product cover from detailBean.thumb; a null thumb is
        // parsed from an empty string. Every other type shows the local placeholder.
        when (orderType) {
            MineOrderType.PACKLSN,
            MineOrderType.GROUP_COURSE,
            MineOrderType.STORED_CARD,
            MineOrderType.COACH,
            MineOrderType.SWIM_COACH -> {
                CSImageLoader.display(
                    findViewById<CSImageView>(R.id.amod_order_product_cover),
                    Uri.parse(detailBean?.thumb ?: ""),
                    defHolder,
                    isBlur = true,
                    blurRadius = 6
                )
            }

            else -> {
                CSImageLoader.display(
                    findViewById<CSImageView>(R.id.amod_order_product_cover),
                    defHolder,
                    defHolder,
                    isBlur = true,
                    blurRadius = 6
                )
            }
        }

        findViewById<CSStandardRowBlock>(R.id.amod_order_product_name).eleStart()
            ?.text = detailBean?.name ?: ""

        // Types not listed here get an empty title.
        findViewById<CSStandardBlockTitle>(R.id.cs_main_m_order_title)?.centerTitle()?.text = when (orderType) {
            MineOrderType.MEMBERCARD_SHIP -> "购买会籍卡"
            MineOrderType.STORED_CARD -> "购买储值卡"
            MineOrderType.PACKLSN -> "购买课程包"
            MineOrderType.GROUP_COURSE -> "购买团操课"
            MineOrderType.SWIM_COACH -> "购买泳教课"
            MineOrderType.COACH -> "购买私教课"
            MineOrderType.OTHER -> "购买其他"
            else -> ""
        }

        //商品类型
        findViewById<CSStandardRowBlock>(R.id.amod_order_product_extra0).eleStart()
            ?.text = when (orderType) {
            MineOrderType.MEMBERCARD_SHIP -> "会籍卡"
            MineOrderType.STORED_CARD -> "储值卡"
            MineOrderType.PACKLSN -> "课程包"
            MineOrderType.GROUP_COURSE -> "团操课"
            MineOrderType.SWIM_COACH -> "泳教课"
            MineOrderType.COACH -> "私教课"
            MineOrderType.OTHER -> "其他"
            else -> ""
        }

        //价格单位
        val sprice = java.lang.StringBuilder()
        // Unit suffix appended after the price. A member card with productDetailType 2 and
        // validDays 30 gives "/元30天", and one with type 1 and validTimes 10 gives "/元10次". COACH
        // gives "/节", and other types get no suffix.
        if (orderType == MineOrderType.COACH || orderType == MineOrderType.SWIM_COACH) {
            sprice.append("/节")
        } else if (orderType == MineOrderType.MEMBERCARD_SHIP &&
            (detailBean?.productDetailType == 2 || detailBean?.productDetailType == 4)
        ) {
            sprice.append("/元").append((detailBean?.validDays ?: 0)).append("天")
        } else if (orderType == MineOrderType.MEMBERCARD_SHIP) {
            sprice.append("/元").append((detailBean?.validTimes ?: 0)).append("次")
        }
        //价格
        findViewById<CSStandardRowBlock>(R.id.amod_order_product_extra1).eleStart()?.let {
            // The price always shows two decimals (isNeedZero = true), so 199 renders as "¥199.00".
            // The bottom total trims zeros instead.
            val msg = SpannableString("¥${CSSysUtil.formatNum(detailBean?.price ?: 0.0, 2, isNeedZero = true)}$sprice")
            // Applies the DIN typeface at 12sp over the whole text, including the "¥" at index 0.
            msg.setSpan(CsSpanTypeface("", ResourcesCompat.getFont(this, R.font.din_bold_alternate), CSSysUtil.sp2px(this, 12f)),
                0,
                msg.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // For lessons, the 20sp span stops two characters short so "/节" stays small. For
            // example, "¥199.00/节" has length 9, so indices 1 to 7 cover only "199.00".
            if (orderType == MineOrderType.COACH || orderType == MineOrderType.SWIM_COACH) {
                msg.setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(this, 20f)),
                    1,
                    msg.length - 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                // For other types, the 20sp span runs from the digits to the end, so a member-card
                // unit such as "/元30天" is also drawn at 20sp.
                msg.setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(this, 20f)),
                    1,
                    msg.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            msg.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                msg.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            it.text = msg
        }

        // Each branch switches the header layouts for its type. Member cards use the card-style
        // header; the other types show the product header row and hide cl_detail_header_null_bg.
        if (orderType == MineOrderType.MEMBERCARD_SHIP) {
            findViewById<ConstraintLayout>(R.id.ll_card_order_detail_info_top).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_detail_header_null_bg).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.main_mem_order_store_layout).visibility = View.VISIBLE
            //商品名称
            findViewById<CSTextView>(R.id.main_mem_detail_name).text = detailBean?.name
            // After this non-null assertion, detailBean is smart-cast, so the following lines use
            // it without safe calls.
            findViewById<CSTextView>(R.id.main_mem_detail_name).textColor = detailBean?.cardNameC!!
            //天数
            findViewById<CSTextView>(R.id.main_mem_detail_day_times).text = detailBean?.cardBottomValue
            //会员卡类型
            findViewById<CSTextView>(R.id.main_mem_detail_type).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.main_mem_detail_type).text = detailBean?.cardType ?: ""
            findViewById<CSTextView>(R.id.main_mem_detail_type).setTextColor(detailBean.cardStoreNameC)
            findViewById<CSTextView>(R.id.main_mem_detail_type).setBackgroundResource(detailBean.cardStoreSBg)
            findViewById<CSTextView>(R.id.main_mem_detail_type).setCompoundDrawables(rdr(detailBean.cardStoreIcon), null, null, null)
            findViewById<CSTextView>(R.id.main_mem_detail_type_second).text = detailBean.cardTypeStrS
            //门店
            findViewById<CSStandardRowBlock>(R.id.main_mem_order_store).eleEnd()?.text = detailBean.storeName
            // Turns the store value into a small outlined tag: 5dp side padding, 2dp vertical
            // padding, 10sp grey text.
            val edgePdAny = CSSysUtil.dp2px(this, 5f)
            val edgePdTop = CSSysUtil.dp2px(this, 2f)
            findViewById<CSStandardRowBlock>(R.id.main_mem_order_store).eleEnd()?.setBackgroundResource(R.drawable.shape_corner2_stroke1_555555)
            findViewById<CSStandardRowBlock>(R.id.main_mem_order_store).eleEnd()?.setPadding(edgePdAny, edgePdTop, edgePdAny, edgePdTop)
            findViewById<CSStandardRowBlock>(R.id.main_mem_order_store).eleEnd()?.setTextSize(10f)
            findViewById<CSStandardRowBlock>(R.id.main_mem_order_store).eleEnd()?.textColor = rcolor(R.color.grey_555555)

                //开卡方式
                findViewById<CSStandardRowBlock>(R.id.main_mem_order_open).visibility = View.VISIBLE
                findViewById<CSTextView>(R.id.main_mem_order_open_p).visibility = View.VISIBLE
                findViewById<CSStandardColumnDivideLine>(R.id.v_card_order_detail).visibility = View.VISIBLE
                findViewById<CSStandardRowBlock>(R.id.main_mem_order_open).eleEnd()?.text = detailBean.type1
                // openMethod 1 shows the open-immediately text. Any other value shows the latest
                // open date: openTime is parsed as yyyy-MM-dd and reformatted with dots as
                // yyyy.MM.dd.
                findViewById<CSTextView>(R.id.main_mem_order_open_p).text = if (detailBean.openMethod == 1) {
                    "购买后立即开卡" //openMethod 1: 立即开卡
                } else {
                    "最迟开卡日期${CSDateUtils.format(
                        CSDateUtils.parse(detailBean.openTime, "yyyy-MM-dd").time,
                        "yyyy.MM.dd"
                    )}"
                }

        } else if (orderType == MineOrderType.STORED_CARD) {
            // Stored-card orders show the face value beside the product, together with the store
            // row.
            findViewById<CSTextView>(R.id.order_detail_mian).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.order_detail_mian_price).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.order_detail_mian_price).text = String.format("%s", detailBean?.faceValue)
            findViewById<ConstraintLayout>(R.id.cl_detail_header_null_bg).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.ll_card_order_detail_info_top).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.main_mem_order_store_layout).visibility = View.VISIBLE
            //门店
            findViewById<CSStandardRowBlock>(R.id.main_mem_order_store).eleEnd()?.text = detailBean?.storeName
            val edgePdAny = CSSysUtil.dp2px(this, 5f)
            val edgePdTop = CSSysUtil.dp2px(this, 2f)
            findViewById<CSStandardRowBlock>(R.id.main_mem_order_store).eleEnd()?.setBackgroundResource(R.drawable.shape_corner2_stroke1_555555)
            findViewById<CSStandardRowBlock>(R.id.main_mem_order_store).eleEnd()?.setPadding(edgePdAny, edgePdTop, edgePdAny, edgePdTop)
            findViewById<CSStandardRowBlock>(R.id.main_mem_order_store).eleEnd()?.setTextSize(10f)
            findViewById<CSStandardRowBlock>(R.id.main_mem_order_store).eleEnd()?.textColor = rcolor(R.color.grey_555555)


        // The badge is made visible even if the style call below returns null; in that case its
        // text and style are left unchanged. Otherwise the text depends on
        // isSupportOnlySingleStore, and the triple supplies the background, leading drawable and
        // text colour.
        findViewById<CSTextView>(R.id.amod_order_product_cover_badge).visibility = View.VISIBLE
        detailBean?.obtainStoredCardTypeStyle(this)?.let {
            findViewById<CSTextView>(R.id.amod_order_product_cover_badge).text =
                rstr(
                    if (detailBean.isSupportOnlySingleStore)
                        R.string.stored_card_product_support_single_store
                    else
                        R.string.stored_card_product_support_muilt_store
                )
            findViewById<CSTextView>(R.id.amod_order_product_cover_badge).setBackgroundResource(it.first)
            findViewById<CSTextView>(R.id.amod_order_product_cover_badge).setCompoundDrawables(it.second, null, null, null)
            findViewById<CSTextView>(R.id.amod_order_product_cover_badge).setTextColor(it.third)
        }
        } else if (orderType == MineOrderType.COACH) {
            // Lesson types make the second rule list visible; dataCheckout2 feeds that list.
            findViewById<CSLinearLayout>(R.id.ll_main_mem_order_limit2).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.ll_card_order_detail_info_top).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_detail_header_null_bg).visibility = View.GONE
            findViewById<CSTextView>(R.id.amod_order_product_cover_bottom_tip).visibility = View.VISIBLE
            // productDetailType 10 selects the multi-coach label, and any other value selects the
            // single-coach label.
            findViewById<CSTextView>(R.id.amod_order_product_cover_bottom_tip).text = rstr(
                if (detailBean?.productDetailType == 10)
                    R.string.main_lesson_multi_coach_type_multi
                else
                    R.string.main_lesson_multi_coach_type_single
            )
        } else if (orderType == MineOrderType.SWIM_COACH) {
            findViewById<CSLinearLayout>(R.id.ll_main_mem_order_limit2).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.ll_card_order_detail_info_top).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_detail_header_null_bg).visibility = View.GONE
            findViewById<CSTextView>(R.id.amod_order_product_cover_bottom_tip).visibility = View.VISIBLE
            // Same split for swim lessons, keyed on productDetailType 12.
            findViewById<CSTextView>(R.id.amod_order_product_cover_bottom_tip).text = rstr(
                if (detailBean?.productDetailType == 12)
                    R.string.main_swimlesson_multi_coach_type_multi
                else
                    R.string.main_swimlesson_multi_coach_type_single
            )
        } else if (orderType == MineOrderType.PACKLSN) {
            findViewById<CSLinearLayout>(R.id.ll_main_mem_order_limit2).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.ll_card_order_detail_info_top).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_detail_header_null_bg).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.ll_card_order_detail_info_top).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_detail_header_null_bg).visibility = View.GONE
        }

        //适用门店多于一家时可点击查看
        val storeSize = detailBean?.supportStores?.size ?: 0
        // The store row is tappable and shows its arrow only when there are two or more stores.
        // With 0 or 1 store the row is disabled and the arrow is gone.
        findViewById<ConstraintLayout>(R.id.main_mem_order_store_layout).isEnabled = (storeSize > 1)
        findViewById<CSImageView>(R.id.item_more).visibility = if (storeSize > 1) View.VISIBLE else View.GONE

        detailBean?.supportStores?.size
        // The salesperson row shows the detail's userName.
        findViewById<CSStandardRowBlock>(R.id.main_mem_order_salesman).eleEnd()?.text = detailBean?.userName


        //适用门店
        findViewById<ConstraintLayout>(R.id.main_mem_order_store_layout).setOnClickListener {
            // Passes the store list collected in onOrderDetail; a tap can only happen after that
            // call, so the list is filled by then.
            launcher.launch(MainHMStoreActivity.obtain(this)
                .putParcelableArrayListExtra("store", store))
        }
        //定金抵扣
        if ((detailBean?.depositTotalAmount ?: 0.0) > 0) {
            findViewById<CSStandardRowBlock>(R.id.tl_card_order_detail_deposit).eleEnd().let {
                it?.text = "¥${CSSysUtil.formatNum((detailBean?.depositTotalAmount ?: 0.0))}"
            }
        } else {
            findViewById<CSStandardRowBlock>(R.id.tl_card_order_detail_deposit).visibility = View.GONE
        }
        // Each list needs its own layout manager before its adapter can lay out rows.
        findViewById<RecyclerView>(R.id.main_mem_order_limit).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.main_mem_order_limit2).layoutManager = LinearLayoutManager(this)

        //规则描述
        findViewById<RecyclerView>(R.id.main_mem_order_limit).adapter = object : UnicoRecyAdapter<Pair<String, CharSequence>>(
            this, dataCheckout, R.layout.item_order_detail_pay_list
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: Pair<String, CharSequence>?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                // With a null holder or item, the safe calls leave the row's text blank.
                val item_mine_order_detail_info_block = holder?.getView<CSStandardRowBlock>(R.id.item_mine_order_detail_info_block)
                item_mine_order_detail_info_block?.eleStart()?.text = item?.first ?: ""
                item_mine_order_detail_info_block?.eleEnd()?.text = item?.second ?: ""
                // The first list right-aligns the value text; the second list's adapter leaves
                // gravity as the layout sets it.
                item_mine_order_detail_info_block?.eleEnd()?.gravity = Gravity.END
            }
        }

        findViewById<RecyclerView>(R.id.main_mem_order_limit2).adapter = object : UnicoRecyAdapter<Pair<String, CharSequence>>(
            this, dataCheckout2, R.layout.item_order_detail_pay_list
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: Pair<String, CharSequence>?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                val item_mine_order_detail_info_block = holder?.getView<CSStandardRowBlock>(R.id.item_mine_order_detail_info_block)
                item_mine_order_detail_info_block?.eleStart()?.text = item?.first ?: ""
                item_mine_order_detail_info_block?.eleEnd()?.text = item?.second ?: ""
            }
        }

        //合同状态
        presenter.getEContractStatus(detailBean?.type ?: 0, detailBean?.productDetailType, detailBean)
    }

    private fun setupCardInfo(detailBean: MainOrderDetailBean?) {
        // Both lists are cleared first so rows from an earlier detail are not repeated.
        if (dataCheckout.isNotEmpty()) {
            dataCheckout.clear()
        }
        if (dataCheckout2.isNotEmpty()) {
            dataCheckout2.clear()
        }
        // Shown in place of a day count when validDayNum is -1.
        val permenentEffective = "永久有效"
        // 上课规则
        if (orderType == MineOrderType.MEMBERCARD_SHIP) {
            // productDetailType 1 or 3 adds an entry-count row built from entranceTimes plus the
            // times unit.
            if (detailBean?.productDetailType == 1 || detailBean?.productDetailType == 3) {
                val scheduleKey = rstr(R.string.mine_order_detail_valid_times)
                val scheduleValue = detailBean!!.entranceTimes.toString() + rstr(R.string.unit_times)
                dataCheckout.add(Pair(scheduleKey, scheduleValue))
            }
        } else if (orderType == MineOrderType.STORED_CARD) {
            val validDaysKey = rstr(R.string.mine_order_detail_valid_days)
            // validDayNum 365 gives "365" plus the day unit, -1 gives the permanent text, and null
            // gives "0" plus the unit.
            val validDaysValue =
                if (detailBean?.validDayNum == -1) permenentEffective else (detailBean?.validDayNum
                    ?: 0).toString() + rstr(R.string.unit_day1)
            dataCheckout.add(Pair(validDaysKey, validDaysValue))

            val rangeKey = rstr(R.string.stored_card_product_detail_range)
            // Stored cards always show the fixed range text "商品" here.
            val rangeValue = "商品"
            dataCheckout.add(Pair(rangeKey, rangeValue))
        } else {
            // Address text used when the detail has no address.
            var allStoreAddressTip = "暂无地址"
            if (orderType == MineOrderType.COACH) {
                val durationKey = rstr(R.string.mine_lesson_detail_course_duration)
                val durationValue = "${detailBean?.duration}分钟"
                dataCheckout.add(Pair(durationKey, durationValue))

                val coachKey = rstr(R.string.mine_lesson_detail_coach)
                // When isMoreCoach is true, a hint is appended after a newline. The spans below
                // start at that newline and draw the hint in grey at 10sp, so in "Coach\nhint" the
                // name keeps its normal size.
                val coachTv = "${detailBean?.instructorName}${if (detailBean?.isMoreCoach() == true) "\n预约私教课时也可以选择其他教练" else ""}"
                val ssc = SpannableString(coachTv)
                if (detailBean?.isMoreCoach() == true) {
                    ssc.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 10f)), coachTv.indexOf("\n"), ssc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssc.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.gray_999999, null)), coachTv.indexOf("\n"), ssc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                dataCheckout.add(Pair(coachKey, ssc))

                val shopKey = rstr(R.string.mine_lesson_detail_store_s)
                // This text always contains the newline, so the address part, from the newline to
                // the end, is always drawn in grey at 10sp.
                val shopTv = "${detailBean?.storeName}\n${detailBean?.address ?: allStoreAddressTip}"
                val shopTvs = SpannableString(shopTv)
                shopTvs.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 10f)), shopTv.indexOf("\n"), shopTvs.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                shopTvs.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.gray_999999, null)), shopTv.indexOf("\n"), shopTvs.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                dataCheckout.add(Pair(shopKey, shopTvs))
            } else if (orderType == MineOrderType.SWIM_COACH) {
                val durationKey = rstr(R.string.mine_lesson_detail_course_duration)
                val durationValue = "${detailBean?.duration}分钟"
                dataCheckout.add(Pair(durationKey, durationValue))

                val coachKey = rstr(R.string.mine_lesson_detail_coach)
                val coachTv = "${detailBean?.instructorName}${if (detailBean?.isMoreCoach() == true) "\n预约泳教课时也可以选择其他教练" else ""}"
                val ssc = SpannableString(coachTv)
                if (detailBean?.isMoreCoach() == true) {
                    ssc.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 10f)), coachTv.indexOf("\n"), ssc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssc.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.gray_999999, null)), coachTv.indexOf("\n"), ssc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                dataCheckout.add(Pair(coachKey, ssc))

                val shopKey = rstr(R.string.mine_lesson_detail_store_s)
                val shopTv = "${detailBean?.storeName}\n${detailBean?.address ?: allStoreAddressTip}"
                val shopTvs = SpannableString(shopTv)
                shopTvs.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 10f)), shopTv.indexOf("\n"), shopTvs.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                shopTvs.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.gray_999999, null)), shopTv.indexOf("\n"), shopTvs.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                dataCheckout.add(Pair(shopKey, shopTvs))
            } else if (orderType == MineOrderType.PACKLSN) {
                val sbt = java.lang.StringBuilder()
                // coursePackageType 1 shows unlimited use. Any other value shows the group-class
                // count from entranceTimes, or 0 when it is missing.
                if (detailBean?.coursePackageType == 1) {
                    sbt.append("不限次数")
                } else {
                    sbt.append("团操课: ${detailBean?.entranceTimes ?: 0}次")
                }
                val scKey = rstr(R.string.packlsn_order_checkout_info_times)
                dataCheckout.add(Pair(scKey, sbt.toString()))

                val storesKey = rstr(R.string.packlsn_order_checkout_info_store)
                val storesValue = "${detailBean?.storeName}"
                dataCheckout.add(Pair(storesKey, storesValue))
            }
        }

        // For member cards, the valid-days row comes after the entry-count row added above.
        if (orderType == MineOrderType.MEMBERCARD_SHIP) {
            val validDaysKey = rstr(R.string.mine_order_detail_valid_days)
            val validDaysValue =
                if (detailBean?.validDayNum == -1) permenentEffective else (detailBean?.validDayNum
                    ?: 0).toString() + rstr(R.string.unit_day1)
            dataCheckout.add(Pair(validDaysKey, validDaysValue))
        }

        // Gift rows appear only for member-card and OTHER orders with a positive giveAwayNum.
        // productDetailType 1 or 3 counts the gift in times; other values count it in days. For
        // example, giveAwayNum 5 with type 2 gives "5" plus the day unit.
        if ((detailBean?.giveAwayNum ?: 0) > 0) {
            if (orderType == MineOrderType.MEMBERCARD_SHIP || orderType == MineOrderType.OTHER) {
                if (detailBean?.productDetailType == 1 || detailBean?.productDetailType == 3) {
                    val presentKey = rstr(R.string.mine_order_detail_present_times)
                    val presentValue = (detailBean?.giveAwayNum
                        ?: 0).toString() + rstr(R.string.unit_times)
                    dataCheckout.add(Pair(presentKey, presentValue))
                } else {
                    val presentKey = rstr(R.string.mine_order_detail_present_days)
                    val presentValue = (detailBean?.giveAwayNum
                        ?: 0).toString() + rstr(R.string.unit_day1)
                    dataCheckout.add(Pair(presentKey, presentValue))
                }
            }
        }
        if (orderType == MineOrderType.MEMBERCARD_SHIP) {
            // Remaining leave days row; it is added for every member-card order.
            val surplusLeaveDays = detailBean?.surplusLeaveDays
            val leaveDaysKey = rstr(R.string.mine_order_detail_leave_days)
            val leaveDaysValue = "${surplusLeaveDays}${rstr(R.string.unit_day1)}"
            dataCheckout.add(Pair(leaveDaysKey, leaveDaysValue))
        }


        // Group cards add a member-limit row, using the person unit.
        if (detailBean?.isGroupCard == true) {
            val memberMembercardLimitKey = rstr(R.string.mine_order_detail_valid_limits)
            val memberMembercardLimitValue = "${detailBean.memberMembercardLimit}${rstr(R.string.unit_person)}"
            dataCheckout.add(Pair(memberMembercardLimitKey, memberMembercardLimitValue))
        }

        // The purchased lesson count, and gifted lessons when positive, go into the second list.
        if (orderType == MineOrderType.COACH || orderType == MineOrderType.SWIM_COACH
            || orderType == MineOrderType.GROUP_COURSE
        ) {
            //购买数量
            val presentCountKey = rstr(R.string.mine_order_detail_present_pay_num)
            val presentCountValue = "${detailBean?.number}${rstr(R.string.unit_lesson)}"
            dataCheckout2.add(Pair(presentCountKey, presentCountValue))

            //赠送课时
            if ((detailBean?.giveAwayNum ?: 0) > 0) {
                val presentCountKey = rstr(R.string.mine_order_detail_present_lesson)
                val presentCountValue = "${detailBean?.giveAwayNum}${rstr(R.string.unit_lesson)}"
                dataCheckout2.add(Pair(presentCountKey, presentCountValue))
            }
        }

        // Packages and all lesson types add valid-days and valid-dates rows to the second list.
        if (orderType == MineOrderType.PACKLSN || orderType == MineOrderType.COACH
            || orderType == MineOrderType.SWIM_COACH || orderType == MineOrderType.GROUP_COURSE
        ) {
            //有效天数
            val validDaysKey = rstr(R.string.mine_order_detail_valid_days)
            val validDaysValue = if (detailBean?.validDayNum == -1) permenentEffective else (detailBean?.validDayNum
                ?: 0).toString() + rstr(R.string.unit_day1)
            dataCheckout2.add(Pair(validDaysKey, validDaysValue))


            //有效日期
            val validDateKey = rstr(R.string.mine_order_detail_valid_data)
            // The argument is validDayNum minus one for a positive count, else 0. For example, 30
            // days passes 29, while -1 and 0 both pass 0.
            val validDateValue = detailBean?.getValidDates(if ((detailBean?.validDayNum
                    ?: 0) > 0
            ) detailBean.validDayNum - 1 else 0).toString()
            dataCheckout2.add(Pair(validDateKey, validDateValue))
        }

    }

    /**
     * 订单详情页 - 底部
     */
    private fun setupBottom(detailBean: MainOrderDetailBean?) {
        //底部金额
        //应付金额
        val msgCash = SpannableStringBuilder()
        // The total is built from three spans: a black 14sp label, a 12sp DIN "¥" and a 20sp DIN
        // amount. A null actualAmount is formatted as 0.0.
        val msg1 = SpannableString("应付金额:")
        msg1.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 14f)), 0, msg1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        msg1.setSpan(ForegroundColorSpan(rcolor(R.color.black_0c0c0c)), 0, msg1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        msgCash.append(msg1)
        // 金额符号
        val msg8 = SpannableString("¥")
        msg8.setSpan(
            CsSpanTypeface(
                "",
                ResourcesCompat.getFont(this, R.font.din_bold_alternate),
                CSSysUtil.sp2px(this, 12f)
            ),
            0,
            msg8.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        msgCash.append(msg8)
        // 金额值
        val msg2 = SpannableString(CSSysUtil.formatNum(detailBean?.actualAmount?:0.0))
        msg2.setSpan(
            CsSpanTypeface(
                "",
                ResourcesCompat.getFont(this, R.font.din_bold_alternate),
                CSSysUtil.sp2px(this, 20f)
            ),
            0,
            msg2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        msgCash.append(msg2)
        findViewById<CSTextView>(R.id.m_order_total_amount).text = msgCash

        //去支付
        findViewById<CSTextView>(R.id.bottom_btn_commit).text = "付款"
        // The listener captures detailBean, so it pays with the detail from the onOrderDetail call
        // that set it.
        findViewById<CSTextView>(R.id.bottom_btn_commit).setOnClickListener {
            // The checkbox must be ticked only while it is visible. onDataAgreement hides it when
            // there is no agreement, and then this check is skipped.
            if (findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).visibility == View.VISIBLE) {
                if (!findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).isChecked) {
                    CSToast.t(this, "请勾选同意后再下单", false)
                    return@setOnClickListener
                }
            }
            // When the contract flag is set, the button opens the e-signing page for mOrderId
            // instead of paying.
            if (isContractStatus) {
                startActivity(
                    Intent(
                        this,
                        AccessCheckWebActivity::class.java
                    ).putExtra("adsTitle", "电子签署").putExtra("adsUrl", Constants.getDescribe(mOrderId, 0))
                )
            } else {
                // Zero-amount orders skip the payment sheet: a confirm dialog leads to
                // zeroOrderPay. On success a message is shown and the page then closes; on failure
                // loading is hidden and a failure tip appears.
                if (detailBean?.isZeroOrder == true) {
                    CSDialogStandard.with()
                        .message(rstr(R.string.order_zero_pay_tip))
                        .center()
                        .bleft(rstr(R.string.btn_cancel)) { dialog, _, _ ->
                            dialog.dismiss()
                        }
                        .bright(rstr(R.string.btn_confirm)) { dialog, _, _ ->
                            dialog.dismiss()
                            loading()
                            zeroOrderPresenter.zeroOrderPay(4, detailBean.memberOrderId) {
                                if (it) {
                                    // The lambda passed to loading closes the page once the
                                    // success message has run.
                                    loading(rstr(R.string.order_zero_pay_success), false, 1200) {
                                        finish()
                                    }
                                } else {
                                    loadingHide()
                                    CSDialogSingleBtnTip.with()
                                        .center()
                                        .message("确认失败!").listen { dialog, which, dialogType ->
                                            dialog.dismiss()
                                        }.show(supportFragmentManager)
                                }
                            }
                        }.show(supportFragmentManager)
                    return@setOnClickListener
                }

                // Shown here and hidden at the start of executePay, before the sheet appears.
                loading()
                executePay(detailBean!!)
            }
        }
    }

    private fun setAgreeText() {
        val viewAgree = SpannableStringBuilder("勾选即代表我已阅读并同意")
        val agreePower = SpannableString("《购买协议》")
        // Only the agreement title is clickable. Tapping it opens the agreement page with
        // agreementText, which is still empty if the agreement has not yet arrived.
        agreePower.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                launcher.launch(
                    MainBAgreementActivity.obtain(this@CardOrderDetailActivity).putExtra("data", agreementText)
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the link colour but drops the default underline.
                ds.isUnderlineText = false
            }
        }, 0, agreePower.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        agreePower.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF33BE75")), 0, agreePower.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        viewAgree.append(agreePower).append(resources.getText(R.string.home_buy_agree_text_tip_end))
        // The ClickableSpan receives taps only because of LinkMovementMethod; the transparent
        // highlight removes the tint drawn on tap.
        findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).movementMethod = LinkMovementMethod.getInstance()
        findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).text = viewAgree
        findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).highlightColor =
            ContextCompat.getColor(applicationContext, android.R.color.transparent)
    }


    /**
     * 购买协议
     * @param agreement 协议内容
     */
    override fun onDataAgreement(agreement: String?) {
        // A null or empty agreement hides the checkbox, so the pay button no longer requires it.
        if (agreement.isNullOrEmpty()) {
            findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).visibility = View.GONE
            return
        }

        agreementText = agreement ?: ""
        // Relies on onGetContractStatus having set isContractStatus before it requested this
        // agreement. With the flag set, the box is checked silently; otherwise the agreement
        // dialog opens and ticks the box only when the member confirms.
        if (isContractStatus) {
            findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).isChecked = true
        } else {
            val dialog =
                PrivacyAgreementDialog.with().data(agreementText)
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

    /**
     * 支付
     * @param bean MainOrderDetailBean
     */
    private fun executePay(bean: MainOrderDetailBean) {
        // Hides the loading started by the pay button before the sheet is shown.
        loadingHide()
        // Records the order source on the pay base before any pay call; a null source becomes 0.
        setOrderSource(bean.source ?: 0)
        //构造dialog
        val view = CSBtmDialogPayView.with(
            this,
            CSSysUtil.formatNum(bean.actualAmount),
            5
        ).orderClubId(bean.clubId).orderStoreId(bean.storeId).listener(object : GzBtmDialogPayLisener {
            // Routes by the chosen payType. 1 calls payOrderWxLocal, 81 payOrderAlipayLocal and 7
            // payOrderWx. 8 asks the presenter for checkout data, answered in onPayInfo. Any other
            // value does nothing.
            override fun toNativePay(payType: Int) {
                if (payType == 1) {//微信
                    payOrderWxLocal(bean.memberOrderId.toString())
                } else if (payType == 81) {//支付宝
                    payOrderAlipayLocal(bean.memberOrderId.toString())
                } else if (payType == 7) {
                    payOrderWx(bean.memberOrderId.toString())
                } else if (payType == 8) {
                    loading()
                    presenter.checkoutOrder(payType, bean.memberOrderId)
                }
            }
        })
        view.show(supportFragmentManager)
    }


    /**
     * Answer to checkoutOrder for payType 8; it hands the appPayRequest, converted to a string, to
     * payOrderMini.
     */
    override fun onPayInfo(b: OrderSubPayBean?) {
        loadingHide()
        payOrderMini((b?.appPayRequest).toString())
    }


    /**
     * 合同状态
     * @param b String?
     * @param detailBean MainOrderDetailBean?
     */
    override fun onGetContractStatus(b: String?, detailBean: MainOrderDetailBean?) {
        // A null or empty status returns early, so the agreement is never requested in that case.
        if (b.isNullOrEmpty()) return
        // "40021" pre-checks the box and sets the flag, and "40022" clears the flag; any other
        // code leaves the flag as it was.
        if (b == "40021") {
            findViewById<AppCompatCheckBox>(R.id.main_mem_order_agree).isChecked = true
            isContractStatus = true
        } else if (b == "40022") {
            isContractStatus = false
        }
        // Requested only after the flag is updated, so onDataAgreement sees its new value.
        // Swim-lesson orders send 9 as the type; other orders send detailBean.type, or 0 when it
        // is missing.
        presenter.orderAgreement(
            if (orderType == MineOrderType.SWIM_COACH) 9 else (detailBean?.type
                ?: 0), detailBean?.deductionOrderId, detailBean?.storeId
        )

    }

    /**
     * Empty override; this screen uses its connection to FmMyOrderPresenter only for zeroOrderPay.
     */
    override fun onLesson(b: ArrayList<FmOrderAllBean>?) {

    }

    /**
     * Empty override for the same reason.
     */
    override fun onLessonStu(b: String?, memberOrderId: Long) {

    }

    /**
     * Shared failure path for both presenters: it hides loading and shows the error message as a
     * toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    /**
     * Empty; results from pages opened through launcher are ignored here.
     */
    override fun activityResult(activityResult: ActivityResult) {

    }

    /**
     * 支付状态失败时关闭页面
     */
    override fun extendPayStateFailed() {
        // A payment that the base class reports as failed closes this page.
        finish()
    }
}
