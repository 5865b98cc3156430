/*
 * Shows a member's orders as a list, filtered by a status code and an order-type code taken from
 * the fragment arguments, and starts payment or detail screens from each row. onRefresh and
 * onLoadMore ask FmMyOrderPresenter for the list, and the presenter answers through onLesson,
 * which refills otherDatas, the list the adapter draws from. Binding a pending locker row also
 * asks the presenter for that locker's status; onLessonStu stores the answer in lockerUseStatuses,
 * and the pay button reads it later. A payment made through the presenter is answered in onData,
 * which passes mOrderId to the host activity's PayDataCall. preInitView must run before any
 * refresh, because it sets the presenter and both filters.
 */
package cn.welviren.customer.fragment.self.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager

import cn.welviren.customer.R
import cn.welviren.customer.base.AccessCheckWebActivity
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.OrderSubPayBean
import cn.welviren.customer.bean.mine.FmOrderAllBean
import cn.welviren.customer.ui.main.CommonPresenter
import cn.welviren.customer.ui.mine.order.MineOrderDetailActivity
import cn.welviren.customer.ui.mine.order.MineOrderType
import cn.welviren.customer.ui.pay.CardOrderDetailActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CSViewUtils.setDrawables
import cn.welviren.customer.util.CsImgLoader
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CsNorDialog
import cn.welviren.customer.widget.GzBtmDialogPayLisener
import cn.welviren.customer.widget.round_img.CornerImageView

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

import java.util.ArrayList

/**
 * Receives the presenter's answers through the IFmMyOrderAll callbacks: onLesson for the list,
 * onLessonStu for locker status, onData for a submitted payment and onFailed for errors.
 */
class FmMyOrderAllFragment : BaseLazyFragmentWithListWrapper(), IFmMyOrderAll {

    /**
     * Stays null until preInitView runs. onRefresh, onLoadMore and the type-8 pay path dereference
     * it with !!, so none of them may run before preInitView.
     */
    var fmOrderPresenter: FmMyOrderPresenter? = null

    /**
     * Status filter, sent as the first argument of fmMyOrderList. A missing "type" key gives -1,
     * and a missing arguments bundle gives 0.
     */
    private var orderStatusS: Int? = null
    /**
     * The adapter reads this same list instance. onLesson clears and refills it, and when no
     * orders remain it holds a single placeholder bean whose flagEmpty is -1.
     */
    val otherDatas: ArrayList<FmOrderAllBean> = ArrayList()

    /**
     * Type filter, sent as the second argument of fmMyOrderList. It is set from the arguments and
     * replaced by setRankingMonthMode.
     */
    private var orderType: Int? = 0
    /**
     * Order id of the payment in progress. It is set just before the locker pay sheet opens and
     * before the generic pay hand-off, and onData reads it after the presenter answers.
     */
    var mOrderId: String? = ""

    /**
     * Attached to this fragment in preInitView, together with the order presenter.
     */
    private val commonePresenter: CommonPresenter = CommonPresenter()

    //0可用  1被占用  2下架了, by memberOrderId
    val lockerUseStatuses = HashMap<Long, Int>()


    /**
     * Filters come from the bundle built by instance(). For example, instance(2, 1) gives
     * orderStatusS 2 and orderType 1. Both presenters are attached here, before the first
     * onRefresh.
     */
    override fun preInitView() {
        orderStatusS = arguments?.getInt("type", -1) ?: 0
        orderType = arguments?.getInt("orderType", -1) ?: 0
        fmOrderPresenter = FmMyOrderPresenter()
        fmOrderPresenter?.attach(this)
        commonePresenter.attach(this)
    }

    /**
     * Replaces the type filter and reloads at once. The old rows stay on screen until onLesson
     * replaces them.
     */
    fun setRankingMonthMode(value: Int) {
        this.orderType = value
        onRefresh()
    }

    /**
     * Lazy-load hook. It starts the first request through the same path as pull-to-refresh.
     */
    override fun data() {
        onRefresh()
    }

    @SuppressLint("SetTextI18n")
    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyListEmptyAdapter<FmOrderAllBean>(context, otherDatas, R.layout.item_my_order_list_layout) {
            /**
             * Recycled holders keep the state of their last bind. Only the views set in this
             * method or in the branch that runs are brought up to date, so a new branch must set
             * every view it depends on.
             */
            override fun convert(holder: UnicoViewsHolder?, b: FmOrderAllBean?, position: Int, payloads: MutableList<Any>?) {
                // Every lookup goes through holder?, so with a null holder every view is null and
                // the ?. calls below do nothing. The !! uses on the icon and cover views would
                // throw instead.
                val tv_my_order_status = holder?.getView(R.id.tv_my_order_status) as CSTextView?
                val tv_my_order_orderName = holder?.getView(R.id.tv_my_order_orderName) as CSTextView?
                val tv_my_order_address = holder?.getView(R.id.tv_my_order_address) as CSTextView?
                val tv_my_order_coachName = holder?.getView(R.id.tv_my_order_coachName) as CSTextView?
                val tv_my_order_center_containr = holder?.getView<View>(R.id.tv_my_order_center_containr)
                val tv_my_order_order_type = holder?.getView(R.id.tv_my_order_order_type) as CSTextView?
                val tv_my_order_all_price = holder?.getView(R.id.tv_my_order_all_price) as CSTextView?
                val tv_my_order_num = holder?.getView(R.id.tv_my_order_num) as CSTextView?
                val tv_my_order_pay_price = holder?.getView(R.id.tv_my_order_pay_price) as CSTextView?
                val tv_order_list_complement_signed = holder?.getView(R.id.tv_order_list_complement_signed) as CSTextView?
                val tv_my_order_btn_status = holder?.getView(R.id.tv_my_order_btn_status) as CSTextView?
                val tv_my_order_refund = holder?.getView(R.id.tv_my_order_refund) as CSTextView?
                val ll_my_order_bom_show = holder?.getView(R.id.ll_my_order_bom_show) as CSLinearLayout?
                val item_my_order_bom_line = holder?.getView<View>(R.id.item_my_order_bom_line)
                val tv_my_order_user_image = holder?.getView(R.id.tv_my_order_user_image) as CornerImageView?
                val tv_main_order_list_icon = holder?.getView(R.id.tv_main_order_list_icon) as CSTextView?
                val course_tag: CSTextView? = holder?.getView(R.id.item_my_order_cover_bottom_tip) as CSTextView?

                tv_my_order_orderName?.text = b?.name
                // club name in highlight color, store name after the dot unchanged
                val address = SpannableString("${b?.clubName ?: ""}·${b?.storeName ?: ""}")
                // Colours only the part before the dot. With clubName "A" and storeName "B" the
                // text is "A·B", the dot is at index 1, and the span covers index 0 only. A null
                // clubName puts the dot at index 0, which gives an empty span.
                address.setSpan(
                        ForegroundColorSpan(resColor(R.color.color_bdbf197)),
                        0, address.indexOf("·"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tv_my_order_address?.text = address
                // Default subtitle. Card types 1 and 8 overwrite it below, and several other types
                // hide it.
                tv_my_order_coachName?.text = "教练:${b?.instructorName}"
                tv_my_order_num?.text = "×${b?.number}"
                // The total price is cleared on every bind. No branch below sets it again.
                tv_my_order_all_price?.text = ""
                // Reset before the type switch, because only type 7 hides the centre container and
                // only course detail types 5, 10, 11 and 12 show the course tag. Without these
                // resets a recycled row would keep the last row's state.
                tv_my_order_center_containr?.visibility = View.VISIBLE
                course_tag?.visibility = View.GONE

                // The type codes follow the labels set below: 1 membership card, 2 course, 3
                // shower, 4 locker, 5 other, 6 store product, 7 course package, 8 stored-value
                // card and 9 deposit. A null or unknown type leaves the cover, labels and badge as
                // the previous bind left them.
                when (b?.type) {
                    //会籍卡
                    1 -> {
                        // isTD takes precedence over the detail type. After it, detail types 1 and
                        // 3 share one cover and 2 and 4 share another, and every other value falls
                        // back to the last cover.
                        if (b.isTD) {
                            CsImgLoader.instance().displayImgAsBitmap(context, null, tv_my_order_user_image, R.mipmap.my_order_all_fm_card_tongdian_bg)
                        } else if (b.productDetailType == 1 || b.productDetailType == 3) {
                            CsImgLoader.instance().displayImgAsBitmap(context, null, tv_my_order_user_image, R.mipmap.my_order_all_fm_card_cika_bg)
                        } else if (b.productDetailType == 2 || b.productDetailType == 4) {
                            CsImgLoader.instance().displayImgAsBitmap(context, null, tv_my_order_user_image, R.mipmap.my_order_all_fm_card_qixian_bg)
                        } else {
                            CsImgLoader.instance().displayImgAsBitmap(context, null, tv_my_order_user_image, R.mipmap.my_order_all_fm_card_tiyan_bg)
                        }
                        tv_my_order_order_type?.text = "会籍卡"
                        tv_my_order_order_type?.visibility = View.VISIBLE
                        tv_my_order_coachName?.visibility = View.VISIBLE
                        // Detail types 1 and 3 show the entry count and 2 and 4 show the valid
                        // days. For example, type 2 with validDayNum 30 shows "单人期限卡/30天". Any
                        // other detail type keeps the coach text set above.
                        when (b.productDetailType) {
                            1 -> tv_my_order_coachName?.text = "单人次卡/${b.entranceTimes}次"
                            2 -> tv_my_order_coachName?.text = "单人期限卡/${b.validDayNum}天"
                            3 -> tv_my_order_coachName?.text = "团体次卡/${b.entranceTimes}次"
                            4 -> tv_my_order_coachName?.text = "团体期限卡/${b.validDayNum}天"
                        }

                        // The badge text, colour, background and left drawable all come from the
                        // bean's cardType and cardStore fields. The !! on the badge view throws if
                        // the layout lacks it.
                        tv_main_order_list_icon?.visibility = View.VISIBLE
                        tv_main_order_list_icon?.text = b.cardType
                        tv_main_order_list_icon?.textColor = b.cardStoreNameC
                        tv_main_order_list_icon?.backgroundResource = b.cardStoreSBg
                        setDrawables(tv_main_order_list_icon!!, 0, b.cardStoreIcon, context)
                    }
                    //课程
                    2 -> {
                        // The course image is parsed from courseImg, and a null value becomes an
                        // empty string. The placeholder resource is passed as the image to show on
                        // load error.
                        tv_main_order_list_icon?.visibility = View.GONE
                        CSImageLoader.display(
                                tv_my_order_user_image!!,//imageview
                                Uri.parse(b.courseImg ?: ""),//uri
                                R.mipmap.icon_place_holder_reactangle_corner5//loader err img
                        )
                        // A detail type outside 5, 6, 10, 11 and 12 changes neither the type label
                        // nor the coach line, so both keep the values from the previous bind.
                        when (b.productDetailType) {
                            5, 10 -> {
                                tv_my_order_order_type?.text = "私教课"
                                tv_my_order_order_type?.visibility = View.VISIBLE
                                tv_my_order_coachName?.visibility = View.VISIBLE
                                course_tag?.visibility = View.VISIBLE
                                // The private-coach tag text is built by the bean from the
                                // context. The swim branch below does the same with its own
                                // method.
                                course_tag?.text = b.obtainCourseOrderMultiType(context)
                            }
                            //团操
                            6 -> {
                                tv_my_order_order_type?.text = "团操课"
                                tv_my_order_order_type?.visibility = View.VISIBLE
                                tv_my_order_coachName?.visibility = View.VISIBLE
                            }
                            //游泳
                            11, 12 -> {
                                tv_my_order_order_type?.text = "泳教课"
                                tv_my_order_order_type?.visibility = View.VISIBLE
                                tv_my_order_coachName?.visibility = View.VISIBLE
                                course_tag?.visibility = View.VISIBLE
                                course_tag?.text = b.obtainSwimCourseOrderMultiType(context)
                            }
                        }
                    }
                    //淋浴
                    3 -> {

                        // For showers the type label and coach line are both hidden, so the row
                        // shows only name, address and the status section.
                        tv_main_order_list_icon?.visibility = View.GONE
                        CsImgLoader.instance().displayImgAsBitmap(context, null, tv_my_order_user_image, R.mipmap.icon_ly_def)
                        tv_my_order_order_type?.text = "淋浴"
                        tv_my_order_order_type?.visibility = View.GONE
                        tv_my_order_coachName?.visibility = View.GONE


                    }
                    //置物柜
                    4 -> {
                        tv_main_order_list_icon?.visibility = View.GONE
                        // The locker cover loads from userAvatar and falls back to the locker
                        // icon.
                        CsImgLoader.instance().displayImgAsBitmap(context, b.userAvatar, tv_my_order_user_image, R.mipmap.icon_locker_g)
                        tv_my_order_order_type?.text = "长租柜"
                        tv_my_order_order_type?.visibility = View.VISIBLE
                        tv_my_order_coachName?.visibility = View.GONE
                    }
                    //其他
                    5 -> {
                        tv_main_order_list_icon?.visibility = View.GONE
                        // "Other" orders also load userAvatar as the cover, with their own
                        // fallback image.
                        CsImgLoader.instance().displayImgAsBitmap(context, b.userAvatar, tv_my_order_user_image, R.mipmap.my_order_all_fm_card_commission)
                        tv_my_order_order_type?.text = "其他"
                        tv_my_order_order_type?.visibility = View.VISIBLE
                        tv_my_order_coachName?.visibility = View.GONE
                    }
                    //门店订单
                    6 -> {
                        tv_main_order_list_icon?.visibility = View.GONE
                        // Store-product orders load productImg, with the rounded-rectangle
                        // placeholder as fallback.
                        CsImgLoader.instance().displayImgAsBitmap(context, b.productImg, tv_my_order_user_image, R.mipmap.icon_place_holder_reactangle_corner5)
                        tv_my_order_order_type?.text = "门店商品"
                        tv_my_order_order_type?.visibility = View.VISIBLE
                        tv_my_order_coachName?.visibility = View.GONE
                    }
                    //课程包
                    7 -> {
                        tv_main_order_list_icon?.visibility = View.GONE
                        CSImageLoader.display(
                                tv_my_order_user_image!!,//imageview
                                Uri.parse(b.productImg ?: ""),//uri
                                R.mipmap.icon_place_holder_reactangle_corner5//loader err img
                        )
                        tv_my_order_order_type?.text = "课程包"
                        tv_my_order_order_type?.visibility = View.VISIBLE
                        tv_my_order_coachName?.visibility = View.GONE
                        // Type 7 is the only type that hides the centre container. The reset above
                        // shows it again for other rows.
                        tv_my_order_center_containr?.visibility = View.GONE
                    }
                    //储值卡
                    8 -> {
                        // Both the cover and the badge text depend on isSupportOnlySingleStore.
                        // Each chooses between a single-store and a multi-store resource.
                        tv_main_order_list_icon?.visibility = View.VISIBLE
                        tv_my_order_user_image?.setImageResource(
                                if (b.isSupportOnlySingleStore)
                                    R.mipmap.icon_stored_card_product_list_cover_single_store
                                else
                                    R.mipmap.icon_stored_card_product_detail_cover_mulit_store
                        )
                        // The style is read by position: first is the badge background resource,
                        // second the left drawable and third the text colour. The colour is
                        // converted with toInt before use.
                        val style = b.obtainStoredCardTypeStyle(context)
                        tv_main_order_list_icon?.text = rstr(
                                if (b.isSupportOnlySingleStore)
                                    R.string.stored_card_product_support_single_store
                                else
                                    R.string.stored_card_product_support_muilt_store
                        )
                        tv_main_order_list_icon?.setBackgroundResource(style.first)
                        tv_main_order_list_icon?.setCompoundDrawables(style.second, null, null, null)
                        tv_main_order_list_icon?.setTextColor(style.third.toInt())
                        tv_my_order_order_type?.text = "储值卡"
                        tv_my_order_order_type?.visibility = View.VISIBLE
                        tv_my_order_coachName?.visibility = View.VISIBLE
                        // Builds the subtitle from three spans: "面值:" in grey at 14sp, "¥" in bold
                        // red at 14sp, and the face value in bold red at 20sp in the DIN font. A
                        // null faceValue is formatted from 0.0.
                        if (tv_my_order_coachName != null) {
                            val algnUp = SpannableStringBuilder()
                            algnUp.append(
                                    SpannableString("面值:").apply {
                                        setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 14F)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        setSpan(ForegroundColorSpan(rcolor(R.color.color_555555)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                            )
                            algnUp.append(
                                    SpannableString("¥").apply {
                                        setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 14F)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                            )
                            algnUp.append(
                                    SpannableString(CSSysUtil.formatNum(b.faceValue ?: 0.0)).apply {
                                        val font = ResourcesCompat.getFont(context, R.font.din_bold_alternate)
                                        setSpan(CsSpanTypeface("", font, CSSysUtil.sp2px(context, 20F)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 20F)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                            )
                            tv_my_order_coachName.text = algnUp
                        }
                    }
                    //定金
                    9 -> {
                        tv_main_order_list_icon?.visibility = View.GONE
                        CsImgLoader.instance().displayImgAsBitmap(context, b.productImg, tv_my_order_user_image, R.mipmap.icon_deposit_def)
                        tv_my_order_order_type?.text = "定金"
                        tv_my_order_order_type?.visibility = View.VISIBLE
                        tv_my_order_coachName?.visibility = View.GONE
                    }
                }

                // Besides the codes listed below, 2 is handled like 0 and 3 like 6. Any other or
                // null status hides the status, price, button and refund views.
                when (b?.orderStatus) {
                    /**
                     * 0待付款
                     * 1已付款
                     * 6已取消
                     * 7退款
                     * 9部分退款
                     */
                    0, 2 -> {
                        tv_order_list_complement_signed?.visibility = View.GONE
                        tv_my_order_status?.visibility = View.VISIBLE
                        tv_my_order_status?.text = "待付款"
                        tv_my_order_status?.setTextColor(resColor(R.color.green_33be75))
                        // The amount due is actualAmount turned into a string and passed to
                        // getParseDoublePrice before being shown.
                        tv_my_order_pay_price?.text = "应付金额:¥${CSSCharTool.getParseDoublePrice(b.actualAmount.toString())}"
                        tv_my_order_pay_price?.visibility = View.VISIBLE
                        ll_my_order_bom_show?.visibility = View.VISIBLE
                        item_my_order_bom_line?.visibility = View.VISIBLE
                        tv_my_order_btn_status?.visibility = View.VISIBLE
                        tv_my_order_refund?.visibility = View.GONE
                        // Each bind of a pending locker row sends a new status request, including
                        // when the row scrolls back into view. The answer arrives in onLessonStu,
                        // and the click handler below reads it. A null memberOrderId makes the !!
                        // throw here.
                        if (b.type != null && b.type == 4) {
                            fmOrderPresenter?.lockerUseStatus(b.memberOrderId?.toLong()!!)
                        }
                        // Checks run in this order: locker first, then types 1, 2, 7 and 8, which
                        // open the card-order detail screen instead of paying, then zero-amount
                        // orders of any other type, and finally the host activity's own pay flow.
                        tv_my_order_btn_status?.setOnClickListener {
                            if (b.type == 4) {
                                // A zero-amount locker order needs only a confirmation. On success
                                // the message shows for 1200 ms and then the list reloads. On
                                // failure the loading view hides and a single-button "确认失败!"
                                // dialog appears.
                                if (b.isZeroOrder) {
                                    CSDialogStandard.with()
                                            .message(rstr(R.string.order_zero_pay_tip))
                                            .center()
                                            .bleft(rstr(R.string.btn_cancel)) { dialog, _, _ -> dialog.dismiss() }
                                            .bright(rstr(R.string.btn_confirm)) { dialog, _, _ ->
                                                dialog.dismiss()
                                                loading()
                                                // A null memberOrderId is sent as 0L. The zero-order
                                                // path further down passes the same first argument,
                                                // 4.
                                                fmOrderPresenter?.zeroOrderPay(4, b.memberOrderId?.toLong() ?: 0L) { ok ->
                                                    if (ok) loading(rstr(R.string.order_zero_pay_success), false, 1200L, callback = {
                                                        onRefresh()
                                                    }) else {
                                                        loadingHide()
                                                        val dialog: CSDialogSingleBtnTip = CSDialogSingleBtnTip.with()
                                                                .center()
                                                                .message("确认失败!")
                                                                .listen { dialog, _, _ -> dialog.dismiss() }
                                                        val fragmentManager: FragmentManager = childFragmentManager
                                                        dialog.show(fragmentManager)
                                                    }
                                                }
                                            }
                                            .show(childFragmentManager)
                                } else {
                                    // The status this row's locker received. It is -1 if no
                                    // answer has come yet; -1 and the catch-all 3 both land in
                                    // the else branch.
                                    when (lockerUseStatuses[b.memberOrderId] ?: -1) {
                                        0 -> {
                                            // Stored before the sheet opens so that onData, which
                                            // runs after the presenter answers, can pass this
                                            // order's id to the host.
                                            mOrderId = b.memberOrderId.toString()
                                            // The sheet gets the formatted amount due, the
                                            // constant 5, and the order's store and club ids. The
                                            // parent activity is left open after payment.
                                            val payBtmDialogView: CSBtmDialogPayView = CSBtmDialogPayView.with(context as Activity, CSSCharTool.getParseDoublePrice(b.actualAmount
                                                    .toString()), 5)
                                                    .orderStoreId(b.storeId)
                                                    .orderClubId(b.clubId)
                                                    .donotNeedFinishParentActivity()
                                                    .listener(object : GzBtmDialogPayLisener {
                                                        override fun toNativePay(payType: Int) {
                                                            // payType 1 goes to wxLocalPayData, 81 to
                                                            // alipayLocalData and 7 to WeChatData. Only 8 goes through the
                                                            // presenter, answered in onData. Any other value
                                                            // does nothing.
                                                            when (payType) {
                                                                1 -> {
                                                                    // Each local pay path runs only when the host
                                                                    // activity implements PayDataCall. Otherwise the
                                                                    // chosen pay type does nothing.
                                                                    if (requireActivity() is PayDataCall) {
                                                                        (requireActivity() as PayDataCall).wxLocalPayData(b.memberOrderId.toString(), -0.1)
                                                                    }
                                                                }
                                                                81 -> {
                                                                    if (requireActivity() is PayDataCall) {
                                                                        (requireActivity() as PayDataCall).alipayLocalData(b.memberOrderId.toString(), -0.1)
                                                                    }
                                                                }
                                                                7 -> {
                                                                    if (requireActivity() is PayDataCall) {
                                                                        (requireActivity() as PayDataCall).WeChatData(b.memberOrderId.toString(), -0.1)
                                                                    }
                                                                }
                                                                8 -> {
                                                                    // The loading view stays up until onData or onFailed
                                                                    // hides it. A null memberOrderId makes the !! throw
                                                                    // here.
                                                                    loading()
                                                                    fmOrderPresenter!!.orderSubPay(payType, b.memberOrderId!!.toLong())
                                                                }
                                                            }
                                                        }
                                                    })
                                            // Shown on the activity's fragment manager, while the
                                            // confirmation dialogs in this adapter use
                                            // childFragmentManager.
                                            payBtmDialogView.show(requireActivity().supportFragmentManager)
                                        }
                                        // The occupied, removed and unavailable dialogs cannot be
                                        // cancelled. Only their single OK button closes them, and
                                        // the order stays unpaid.
                                        1 -> {
                                            CsNorDialog.attach(context)
                                                    .title("温馨提示")
                                                    .msg("抱歉哦\n长租柜被占用，请购买其他长租柜")
                                                    .cancelable(false)
                                                    .btnCancelS(null, null)
                                                    .btnOkR("确定") { dialog, _ -> dialog.dismiss() }
                                                    .play()
                                        }
                                        2 -> {
                                            CsNorDialog.attach(context)
                                                    .title("温馨提示")
                                                    .msg("抱歉哦\n长租柜已下架，请购买其他长租柜")
                                                    .cancelable(false)
                                                    .btnCancelS(null, null)
                                                    .btnOkR("确定") { dialog, _ -> dialog.dismiss() }
                                                    .play()
                                        }
                                        else -> {
                                            CsNorDialog.attach(context)
                                                    .title("温馨提示")
                                                    .msg("抱歉哦\n这个长租柜暂不可用，请购买其他长租柜")
                                                    .cancelable(false)
                                                    .btnCancelS(null, null)
                                                    .btnOkR("确定") { dialog, _ -> dialog.dismiss() }
                                                    .play()
                                        }
                                    }
                                }

                            } else if (b.type == 1) {
                                // Membership-card orders open the card-order detail screen with
                                // MEMBERCARD_SHIP. A null status is sent as 0.
                                context.startActivity(CardOrderDetailActivity.obtain(
                                        context,
                                        b.memberOrderId.toString(),
                                        MineOrderType.MEMBERCARD_SHIP,
                                        b.orderStatus ?: 0))
                            } else if (b.type == 2) {
                                // Uses the same detail-type mapping as orderType() below. For
                                // example, detail type 6 opens GROUP_COURSE and 11 opens
                                // SWIM_COACH.
                                context.startActivity(CardOrderDetailActivity.obtain(
                                        context,
                                        b.memberOrderId.toString(),
                                        when (b.productDetailType) {
                                            5, 10 -> MineOrderType.COACH
                                            6 -> MineOrderType.GROUP_COURSE
                                            11, 12 -> MineOrderType.SWIM_COACH
                                            else -> MineOrderType.OTHER
                                        },
                                        b.orderStatus ?: 0))
                            } else if (b.type == 7) {
                                context.startActivity(CardOrderDetailActivity.obtain(
                                        context,
                                        b.memberOrderId.toString(),
                                        MineOrderType.PACKLSN,
                                        b.orderStatus ?: 0))
                            } else if (b.type == 8) {
                                context.startActivity(CardOrderDetailActivity.obtain(
                                        context,
                                        b.memberOrderId.toString(),
                                        MineOrderType.STORED_CARD,
                                        b.orderStatus ?: 0))
                            } else if (b.isZeroOrder) {
                                // Zero-amount orders of types other than 1, 2, 4, 7 and 8 get the
                                // same confirm, success and failure handling as the locker path
                                // above.
                                CSDialogStandard.with()
                                        .message(rstr(R.string.order_zero_pay_tip))
                                        .center()
                                        .bleft(rstr(R.string.btn_cancel)) { dialog, _, _ -> dialog.dismiss() }
                                        .bright(rstr(R.string.btn_confirm)) { dialog, _, _ ->
                                            dialog.dismiss()
                                            loading()
                                            fmOrderPresenter?.zeroOrderPay(4, b.memberOrderId?.toLong() ?: 0L) { ok ->
                                                if (ok) loading(rstr(R.string.order_zero_pay_success), false, 1200L) { onRefresh() }
                                                else {
                                                    loadingHide()
                                                    val dialog: CSDialogSingleBtnTip = CSDialogSingleBtnTip.with()
                                                            .center()
                                                            .message("确认失败!")
                                                            .listen { dialog, _, _ -> dialog.dismiss() }
                                                    val fragmentManager: FragmentManager = childFragmentManager
                                                    dialog.show(fragmentManager)
                                                }
                                            }
                                        }
                                        .show(childFragmentManager)
                            } else {
                                // Every remaining pending order records its id and passes the
                                // whole bean to the host activity. Nothing happens if the host
                                // does not implement PayDataCall.
                                mOrderId = b.memberOrderId.toString()
                                if (requireActivity() is PayDataCall) {
                                    (requireActivity() as PayDataCall).onClickItemToPay(b)
                                }
                            }
                        }

                    }
                    //已付款
                    1 -> {
                        // Paid orders show the amount paid and hide the bottom bar, divider, pay
                        // button and refund line.
                        tv_my_order_status?.visibility = View.VISIBLE
                        tv_my_order_status?.setTextColor(resColor(R.color.color_555555))
                        tv_my_order_status?.text = "已付款"
                        tv_my_order_pay_price?.text = "实付金额:¥${CSSCharTool.getParseDoublePrice(b.actualAmount.toString())}"
                        tv_my_order_pay_price?.visibility = View.VISIBLE
                        ll_my_order_bom_show?.visibility = View.GONE
                        item_my_order_bom_line?.visibility = View.GONE
                        tv_my_order_btn_status?.visibility = View.GONE
                        tv_my_order_refund?.visibility = View.GONE
                        if (b.contractSinged != null && b.contractSinged == 0) {
                            tv_order_list_complement_signed?.visibility = View.GONE
                        } else {
                            tv_order_list_complement_signed?.visibility = View.GONE
                        }
                    }
                    //已取消
                    3, 6 -> {
                        // Cancelled orders hide the price line as well, so only the status text
                        // stays.
                        tv_order_list_complement_signed?.visibility = View.GONE
                        tv_my_order_status?.visibility = View.VISIBLE
                        tv_my_order_status?.text = "已取消"
                        tv_my_order_status?.setTextColor(resColor(R.color.color_555555))
                        tv_my_order_pay_price?.visibility = View.GONE
                        ll_my_order_bom_show?.visibility = View.GONE
                        item_my_order_bom_line?.visibility = View.GONE
                        tv_my_order_btn_status?.visibility = View.GONE
                        tv_my_order_refund?.visibility = View.GONE
                    }
                    //退款
                    7, 9 -> {
                        tv_order_list_complement_signed?.visibility = View.GONE
                        tv_my_order_status?.visibility = View.VISIBLE
                        // Code 7 shows "已退款" and code 9 shows "部分退款".
                        tv_my_order_status?.text = "${if (b.orderStatus == 7) "已" else "部分"}退款"
                        tv_my_order_status?.setTextColor(resColor(R.color.color_555555))
                        tv_my_order_pay_price?.text = "实付金额:¥${CSSCharTool.getParseDoublePrice(b.actualAmount.toString())}"
                        tv_my_order_pay_price?.visibility = View.VISIBLE
                        // Refunded rows keep the bottom bar visible for the refund line but hide
                        // the pay button.
                        ll_my_order_bom_show?.visibility = View.VISIBLE
                        tv_my_order_refund?.visibility = View.VISIBLE
                        // When refundAmount is 0, the text is cleared.
                        if (b.refundAmount != 0.0) {
                            tv_my_order_refund?.text = "退款金额:¥${CSSCharTool.getParseDoublePrice(b.refundAmount.toString())}"
                        } else {
                            tv_my_order_refund?.text = ""
                        }
                        item_my_order_bom_line?.visibility = View.VISIBLE
                        tv_my_order_btn_status?.visibility = View.GONE

                    }
                    else -> {
                        tv_order_list_complement_signed?.visibility = View.GONE
                        tv_my_order_status?.visibility = View.GONE
                        item_my_order_bom_line?.visibility = View.GONE
                        tv_my_order_pay_price?.visibility = View.GONE
                        tv_my_order_btn_status?.visibility = View.GONE
                        tv_my_order_refund?.visibility = View.GONE
                    }
                }

                // Set on every row whatever its status. It opens a web page titled "电子签署" whose
                // address comes from Constants.getDescribe with the order id and 0.
                tv_order_list_complement_signed?.setOnClickListener {
                    context.startActivity(AccessCheckWebActivity.obtain(
                            context,
                            "电子签署",
                            Constants.getDescribe(b?.memberOrderId.toString(), 0),
                            orderType(b)
                    ))
                }
            }

            /**
             * A tap anywhere on the row opens the general order detail screen. A missing id is
             * sent as an empty string, a missing status as 0, and the type comes from orderType().
             */
            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: FmOrderAllBean?, position: Int) {
                context.startActivity(MineOrderDetailActivity.obtain(
                        context,
                        item?.memberOrderId?.toString() ?: "",
                        orderType(item),
                        item?.orderStatus ?: 0))
            }

            /**
             * The empty placeholder that onLesson adds has flagEmpty -1, and that value selects
             * the empty view.
             */
            override fun itemViewType(position: Int): Int = otherDatas[position].flagEmpty

            /**
             * The empty view shows the tip "暂无订单~". The !! throws if the adapter is given a null
             * context.
             */
            override fun emptyView(ctx: Context?): FrameLayout =
                    CSViewUtils.createEmptyViewNotBgColor(ctx!!, emptyTip = "暂无订单~")

            /**
             * Maps the type code to the detail-screen type. For type 2 the detail type decides, so
             * type 2 with detail type 10 gives COACH. A null or unknown type, and an unmapped
             * course detail type, give OTHER.
             */
            fun orderType(item: FmOrderAllBean?): MineOrderType =
                    when (item?.type) {
                        1 -> MineOrderType.MEMBERCARD_SHIP
                        2 -> when (item!!.productDetailType) {
                            5, 10 -> MineOrderType.COACH
                            6 -> MineOrderType.GROUP_COURSE
                            11, 12 -> MineOrderType.SWIM_COACH
                            else -> MineOrderType.OTHER
                        }
                        3 -> MineOrderType.SHOWER
                        4 -> MineOrderType.LOCKER
                        5 -> MineOrderType.OTHER
                        6 -> MineOrderType.STORE_PRODUCT
                        7 -> MineOrderType.PACKLSN
                        8 -> MineOrderType.STORED_CARD
                        9 -> MineOrderType.DEPOSIT
                        else -> MineOrderType.OTHER
                    }
        }
    }

    /**
     * Base refresh runs first, then the loading view shows, then the request is sent. Both
     * onLesson and onFailed hide the loading view again. The !! on both filters needs preInitView
     * to have run.
     */
    override fun onRefresh() {
        super.onRefresh()
        loading()
        fmOrderPresenter!!.fmMyOrderList(orderStatusS!!, orderType!!)
    }

    /**
     * Sends the same request with the same filters as onRefresh. Because onLesson clears the list
     * before adding, the result replaces the rows rather than adding to them.
     */
    override fun onLoadMore() {
        super.onLoadMore()
        loading()
        fmOrderPresenter!!.fmMyOrderList(orderStatusS!!, orderType!!)
    }

    /**
     * Stops the refresh indicator for curPage, then replaces the list. A null or empty answer
     * leaves only the empty placeholder. Otherwise setNoMore gets the answer's size; for example,
     * 3 orders give three rows and setNoMore(3).
     */
    override fun onLesson(b: ArrayList<FmOrderAllBean>?) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        if (otherDatas.isNotEmpty()) {
            otherDatas.clear()
        }
        if (b != null) {
            otherDatas.addAll(b)
        }
        if (otherDatas.isEmpty()) {
            otherDatas.add(FmOrderAllBean(flagEmpty = -1))
        } else {
            mListView()?.setNoMore(b?.size ?: 0)
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    //置物柜使用者状态
    override fun onLessonStu(b: String?, memberOrderId: Long) {
        // A null or empty answer is ignored, so no status is stored and a tap shows the generic
        // unavailable dialog. "0", "1" and "2" are stored as themselves, and any other text is
        // stored as 3. No adapter refresh is needed, because the value is read only on click.
        if (b.isNullOrEmpty()) return
        lockerUseStatuses[memberOrderId] = when (b) {
            "0" -> 0
            "1" -> 1
            "2" -> 2
            else -> 3
        }
    }

    /**
     * Answer to orderSubPay. The bean's appPayRequest is passed on as a string, together with -0.1
     * and the stored mOrderId, or an empty string if that is null.
     */
    override fun onData(b: OrderSubPayBean?) {
        loadingHide()
        if (requireActivity() is PayDataCall) {
            (requireActivity() as PayDataCall).ApliyData(b?.appPayRequest.toString(), -0.1, this.mOrderId ?: "")
        }
    }

    /**
     * Any presenter failure hides the loading view, stops the refresh indicator and shows the
     * error message as a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        CSToast.t(requireContext(), e.message)
    }

    override fun onInvisible() {

    }

    /**
     * Reloads every time the fragment resumes, so returning from a pay or detail screen shows
     * fresh statuses.
     */
    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    companion object {
        /**
         * The "type" argument becomes the status filter and "orderType" the type filter.
         * preInitView reads both back.
         */
        fun instance(type: Int, orderType: Int): FmMyOrderAllFragment {
            val fragment = FmMyOrderAllFragment()
            val arguments = Bundle()
            arguments.putInt("type", type)
            arguments.putInt("orderType", orderType)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Implemented by the host activity to run payments. Every call site checks for it with is
     * first, so a host without it makes those actions do nothing.
     */
    interface PayDataCall {
        fun onClickItemToPay(b: FmOrderAllBean)
        fun WeChatData(mOrderId: String, price: Double)
        fun alipayLocalData(mOrderId: String, price: Double)
        fun wxLocalPayData(mOrderId: String, price: Double)
        fun ApliyData(data: String, payType: Double, paySource: String)
    }
}
