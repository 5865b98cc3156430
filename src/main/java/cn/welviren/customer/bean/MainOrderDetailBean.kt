/*
 * Holds one member order's details and derives display data from its numeric codes: status icon
 * and label, payment and refund channel names, card type labels, store badge colors and icons,
 * cover images, open-card labels, and formatted price and validity text. Most store-dependent
 * styling rests on two complementary tests: isTD (supportStoreType is not 1) and
 * isSupportOnlySingleStore (supportStoreType is exactly 1). Nothing is cached, so each getter
 * recomputes from the current field values, and changing a field changes what the next read
 * returns. Members that need resources take a Context argument, except cardBottomValue, which uses
 * App.appContext.
 */
package cn.welviren.customer.bean

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View

import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.App
import cn.welviren.customer.R
import cn.welviren.customer.bean.home.MStoreListBean
import cn.welviren.customer.ui.mine.order.MineOrderType
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSpanTextClick
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.widget.datepicker.CSDateUtils

import org.joda.time.LocalDateTime

/**
 * Every property is a var with a default except samePriceCoach and supportStores, which each
 * caller must pass. The OrderPart objects and refundList may stay null.
 */
open class MainOrderDetailBean(
        var memberOrderId: Long = 0,
        //订单状态：0 待支付 1 已支付 2 已超时 3 已取消  7 已退款 9 部分退款
        var orderStatus: Int = 0,
        // 订单类型（1会员卡，2私教课程，3团操课程,5授权课，6其他）
        var type: Int = 0,
        // 商品类型 (普通类型：1：单人次 2：单人期限 3：团课次卡 4：团课期限卡,5私教课程 6团操, 7转卡费，8转课费)
        var productDetailType: Int = 0,
        var startTime: String? = "",
        var updateTime: String? = "",
        //支付方式：0-微信1-支付宝 2-银行卡 3-现金 4-无需支付 9-赠送 10-转入消费，11-升级消费 13-支付宝 20-idcard
        var paymentType: Int = 0,
        var paymentTypeStr: String? = "",

        var paymentTime: String="",//支付时间
        var source: Int? = 0,// 1 == 分享订单
        var deductionOrderId: String = "",//入场订单号,
        var productId: String = "",//商品id,
        var deductionAmount: Double? = 0.0,//抵扣金额(无用)
        var originalPrice: String = "",//原价

        var storeName: String = "",
        var storeId: String = "",
        var clubName: String = "",
        var clubId: String = "",
        var userId: String = "",
        var userName: String = "",
        var name: String = "",
        var number: Int = 0,//数量

        var price: Double = 0.0,//单价
        var salePrice: Double = 0.0,//优惠价
        var actualAmount: Double = 0.0,//实付价格
        var promoteReduceAmount: Double = 0.0,//优惠金额
        var agreementText: String = "",
        var remarks: String = "",
        var areaName: String = "",// 区域名称
        var lockerStartTime: String = "",// 柜子开始时间
        var lockerEndTime: String = "",// 柜子结束时间
        var refundAmount: Double = 0.0,// 退款金额
        var refundTime: String = "",
        var refundType: Int = 0,// 退款方式（与支付方式类似）

        //1是不限制储值卡门店使用 2是限制
        var favourableType: Int = 0,
        //赠送天数和次数
        var giveAwayNum: Int = 0,
        //门店类型 1:单店，2:多店
        var supportStoreType: Int = 0,
        //会籍和体测的订单， 进入的次数
        var entranceTimes: Int = 0,
        //会籍和体测的订单， 进入天数
        var validDayNum: Int = 0,
        // 剩余请假天数
        var surplusLeaveDays: Int = 0,
        // 有效次数
        var validTimes: Int? = 0,
        // 有效天数
        var validDays: Int? = 0,

        var instructorName: String = "",//教练名
        var thumb: String = "",//课程图片
        var courseDate: String = "",// 上课日期

        var courseImg: String? = "",// 课程图片
        var productImg: String? = "",// 商品图片
        var privateCourseType: Int? = 0,// 约课状态（1：已约课 2：约课）
        var coursePackageType: Int? = 0,// 课包（3：团课）

        var faceValue: Double? = 0.0,//面值
        var valueCardPayAmount: Double? = 0.0,//储值实付
        var depositTotalAmount: Double? = 0.0,//赠送
        var openCardType: Int = -1,// 开卡方式
        var memberLimit: Int? = 0,// 储值卡年龄限制
        var memberMembercardLimit: Int? = 0,// 会员卡年龄限制
        var openTime: String? = "",// 开始日期
        var subscribeNum: Int? = 0,//最大预售数
        var duration: String? = "",// 上课时间
        //1:多位教练同价开课  其他:只属于当前教练
        var samePriceCoach: Int?,
        var address: String? = "",// 上课地址
        var openMethod: Int = -1,// 开卡方式（1：立即开卡 2：到店开卡 3：指定日期开卡）
        //距离今天数到多少天以后
        var openCardLimit: Int = 0,//开卡限制
        var supportStores: ArrayList<MStoreListBean>,// 支持门店列表
        var contractSinged: Int? = 0,// 合同状态（1无需签约2待签署3已签署）
        //支付 分 退款记录
        var refundList: ArrayList<OrderRefundPartListBean>? = null,
        // 会籍, 私教, 淋浴 and 存包 parts of the order, and the order itself
        var memberCardDetailsDto: OrderPart? = null,
        var clubClassesDto: OrderPart? = null,
        var clubShopDto: OrderPart? = null,
        var clothesCabinetDto: OrderPart? = null,
        var memberOrderDto: OrderPart? = null,
) {

    /** One part of the order: its sub-order id (named per kind) and its total. */
    class OrderPart(var memberOrderId: String? = null, var memberOrder: String? = null, var memberOrders: String? = null, var totalPrice: Double? = null)

    // 可以通店
    val isTD get() = supportStoreType != 1

    // 推单订单
    val isPushOrder: Boolean
        get() = source != null && source == 2

    // 是否是0元购
    val isZeroOrder: Boolean
        get() = actualAmount <= 0.0

    // agreementText
    val isAgreementText: String
        get() = agreementText

    // 卡片门店图标
    val cardStoreIcon: Int
        get() = if (isTD)
            // isTD is true for every supportStoreType except 1, so the default 0 also gets the
            // multi-store black icon.
            R.mipmap.icon_store_black
        else
            when (productDetailType) {
                // Only single-store cards reach this branch. Period cards (2 and 4) get orange,
                // and every other product type, including 0, gets blue.
                2,
                4 -> R.mipmap.icon_store_orange
                else -> R.mipmap.icon_store_blue
            }

    // 门店标签背景
    val cardStoreSBg: Int
        get() = if (isTD)
            R.drawable.shape_corner12_solid_423f3d
        else
            when (productDetailType) {
                // This uses the same split as cardStoreIcon, so the icon, background and text
                // color of one order come from the same case.
                2,
                4 -> R.drawable.shape_corner12_solid_ffcb8e
                else -> R.drawable.shape_corner12_solid_d2e3ff
            }

    // 门店字体颜色
    val cardStoreNameC: Int
        get() = if (isTD) Color.parseColor("#FFB29168")
        else
            when (productDetailType) {
                2,
                4 -> Color.parseColor("#FFC16D0B")
                else -> Color.parseColor("#FF3968B4")
            }

    //开卡限制
    fun openLimitTime(): String {
        // Adds openCardLimit days to the current local date-time. With a limit of 3 the result is
        // the date three days after today, and 0 gives today.
        val time = LocalDateTime.now().plusDays(this.openCardLimit);
        return time.toString("yyyy-MM-dd")
    }

    // Unknown codes, including the default 0, give an empty string rather than a label.
    val cardTypeStrS: String
        get() = when (productDetailType) {
            1 -> "单人次卡"
            2 -> "单人期限卡"
            3 -> "团体次卡"
            4 -> "团体期限卡"
            5 -> "私教课"
            6 -> "团操课"
            7 -> "转卡手续费"
            8 -> "转课手续费"
            else -> ""
        }

    //是不是团课卡  3 4
    val isGroupCard: Boolean
        get() = productDetailType == 3 || productDetailType == 4

    //卡类型
    val cardType: String
        get() = if (isTD) "多店卡" else "单店卡";

    //0:单个教练授课  1:多个教练授课
    fun isMoreCoach(): Boolean {
        // The elvis operator binds tighter than ==, so a null samePriceCoach is read as 0 and
        // yields false. Only exactly 1 yields true.
        return samePriceCoach ?: 0 == 1
    }

    /**
     * 支付方式(0:微信1：支付宝 2：银行卡 3：现金 4：无需支付 5：礼品卡 6：优惠抵扣 8：支付宝 9：赠送 10：转入消费 11：升级消费)
     */
    fun obtainPaymentTypeName(): CharSequence {
        // Several codes share a label: 0, 7, 12 and 14 read as WeChat, and 1, 8 and 13 read as
        // Alipay. Code 6 and any unlisted code give 其他.
        val type = when (paymentType) {
            0, 7, 12, 14 -> "微信支付"
            1, 8, 13 -> "支付宝支付"
            2 -> "银行卡"
            3 -> "现金"
            4 -> "无需支付"
            5 -> "礼品卡"
            10 -> "转入消费"
            11 -> "升级消费"
            9 -> "赠送"
            else -> "其他"
        }
        return type
    }

    /**
     * 退款方式
     */
    fun obtainRefundTypeName(type: Int? = this.refundType): CharSequence {
        // The parameter is nullable and defaults to refundType. A null matches no branch and gives
        // 其他. Unlike obtainPaymentTypeName, 12 and 13 are not mapped here, and 4, 10 and 11 use
        // refund wording.
        return when {
            type == 0 || type == 7 || type == 14 -> "微信支付"

            type == 1 || type == 8 -> "支付宝支付"

            type == 2 -> "银行卡"

            type == 3 -> "现金"

            type == 4 -> "无需退款"

            type == 5 -> "礼品卡"

            type == 9 -> "赠送"

            type == 10 -> "转出退费"
            type == 11 -> "升级退费"

            else -> "其他"
        }
    }

    //订单状态
    fun orderState(): Pair<Int, String> {
        // Status 2 shares the pending icon and label with 0, and 6 shares the cancelled ones with
        // 3. Any other status keeps the cancelled icon with an empty label.
        return when (orderStatus) {
            // 待付款
            0, 2 -> Pair(R.mipmap.icon_order_pay_state_dai, "待付款")

            // 已付款
            1 -> Pair(R.mipmap.icon_order_pay_state_completed, "已付款")

            // 已取消
            3, 6 -> Pair(R.mipmap.icon_order_pay_state_quxiao, "已取消")

            // 已退款
            7 -> Pair(R.mipmap.icon_order_pay_state_tui, "已退款")

            // 部分退款
            9 -> Pair(R.mipmap.icon_order_pay_state_tui, "部分退款")

            else -> Pair(R.mipmap.icon_order_pay_state_quxiao, "")
        }
    }

    // 封面图片映射
    fun coverLocalRes(type: MineOrderType): Int {
        // Only the MEMBERCARD_SHIP, OTHER and STORED_CARD cases read this order's fields. SHOWER
        // and LOCKER return fixed icons, and any other type falls back to the placeholder.
        return when (type) {
            MineOrderType.SHOWER -> R.mipmap.icon_ly_def

            MineOrderType.LOCKER -> R.mipmap.icon_locker_g

            // 会籍体测用会员卡替代
            MineOrderType.MEMBERCARD_SHIP -> {
                when (supportStoreType) {
                    // Store types 0 and 2 use the multi-store cover. Type 1, or any other value,
                    // picks by product type, so a count card (1 or 3) gets the count cover.
                    0, 2 -> R.mipmap.my_order_all_fm_card_tongdian_bg
                    else -> {
                        when (productDetailType) {
                            1,
                            3 -> R.mipmap.my_order_all_fm_card_cika_bg

                            2,
                            4 -> R.mipmap.my_order_all_fm_card_qixian_bg

                            else -> R.mipmap.my_order_all_fm_card_tiyan_bg
                        }
                    }
                }
            }

            MineOrderType.OTHER -> {
                when (productDetailType) {
                    // Codes 7 and 8 are the card and course transfer fees in the productDetailType
                    // list.
                    7,
                    8 -> R.mipmap.my_order_all_fm_card_commission
                    else -> R.mipmap.icon_group_def
                }
            }

            // This is the same test as isSupportOnlySingleStore, which is true only for
            // supportStoreType 1.
            MineOrderType.STORED_CARD -> if (isSupportOnlySingleStore) R.mipmap.icon_stored_card_product_list_cover_single_store else R.mipmap.icon_stored_card_product_detail_cover_mulit_store

            else -> R.mipmap.icon_place_holder_reactangle_corner5
        }
    }

    // 支付渠道
    fun obtainPayChannelName(isRefund: Boolean = false, type: Int = if (isRefund) refundType else paymentType): CharSequence {
        // The default for type is worked out on each call from isRefund, so
        // obtainPayChannelName(true) reads refundType. In the payment branch, type is ignored and
        // the label comes from paymentTypeStr.
        if (isRefund) {
            // 退款方式(0.微信 1.支付宝 2.银行卡 3.现金 4.无需退款 5.礼品卡 8.支付宝 9.赠送 10.转出退费 11.升级退费）
            return when (type) {
                // Code 20 maps to WeChat here and 14 does not, while obtainRefundTypeName does the
                // reverse. The two methods can therefore give different text for the same
                // refundType.
                0,
                7,
                12,
                20 -> "微信支付"

                1,
                8,
                13 -> "支付宝"

                2 -> "银行卡"

                3 -> "现金"

                4 -> "无需支付"

                5 -> "礼品卡"

                9 -> "赠送"

                10 -> "转出消费"
                11 -> "升级消费"

                else -> "其他"
            }
        } else {
            //0-微信 1-支付宝 2-银行卡 3-现金 4-无需支付 5-礼品卡 9-赠送  13-支付宝  20-idcard
            // "微信支付"  || "支付宝支付" || "银行卡" || "现金" || "无需支付" || "赠送"
            //#未支付#微信#支付宝

            val orderTypeStr = paymentTypeStr ?: "其他"
            // Matching is by substring, with WeChat checked first. A paymentTypeStr of 微信扫码
            // becomes 微信支付, a null becomes 其他, and text with neither keyword is returned
            // unchanged.
            return when {
                orderTypeStr.contains("微信") -> "微信支付"
                orderTypeStr.contains("支付宝") -> "支付宝"
                else -> orderTypeStr
            }
        }
    }

    // With no refund records, the text is the refund channel name from
    // obtainPayChannelName(isRefund = true). Otherwise it is a single link text that passes clicks
    // to onClick.
    fun subRefundTypeFormat(onClick: () -> Unit): CharSequence {
        val builder = SpannableStringBuilder()
        if (refundList.isNullOrEmpty()) {
            builder.append(obtainPayChannelName(isRefund = true))
        } else {
            val string = SpannableString("多次退款 >")
            // The span covers the whole text, from 0 to its length, so a tap anywhere on it calls
            // onClick.
            string.setSpan(object : CSSpanTextClick() {
                override fun onClick(widget: View) {
                    onClick.invoke()
                }
            }, 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(string)
        }
        return builder
    }

    // 开卡方式 1、立即开卡 2、到店开卡
    val type_2
        get() = if (ocType == 1) "立即开卡" else if (ocType == 2) "到店开卡" else "立即开卡/到店开卡"

    //开卡方式（1：立即开卡 2：到店开卡 其他：指定日期开卡）
    val type1: String
        get() = if (ocType1 == 1) "立即开卡" else if (ocType1 == 2) "到店开卡" else "指定日期开卡"

    //开卡方式 1、立即开卡，2：到店开卡，其他值原样返回
    val ocType: Int
        get() {
            // Codes 5 and 6 fold into 1 and 2, so a stored 5 shows 立即开卡 in type_2. Every other
            // code, including the default -1, passes through unchanged and shows the combined
            // label.
            var type = openCardType
            when (openCardType) {
                1, 5 -> type = 1
                2, 6 -> type = 2
            }
            return type
        }

    //1、立即开卡，2：到店开卡，3：指定日期
    val ocType1: Int
        get() = openMethod

    //单店卡
    val isSupportOnlySingleStore: Boolean
        get() = supportStoreType == 1

    //储值卡样式：背景、角标图片、文字颜色
    fun obtainStoredCardTypeStyle(c: Context): Triple<Int, Drawable?, Int> {
        // Single-store cards (supportStoreType 1) get the grey style. All others, including 0 and
        // 2, get the multi-store style.
        val bgRes = if (isSupportOnlySingleStore) R.drawable.shape_corner15_solid_e4e4e6 else R.drawable.shape_corner15_solid_d8cac6
        val drawableR = if (isSupportOnlySingleStore) R.mipmap.icon_stored_card_product_detail_cover_single_store_badge else R.mipmap.icon_stored_card_product_detail_cover_mulit_store_badge
        val drawable = ResourcesCompat.getDrawable(c.resources, drawableR, null)
        // The bounds are set to the drawable's intrinsic size because a drawable with empty bounds
        // draws nothing when placed with setCompoundDrawables. The ?. call skips this when
        // getDrawable returns null.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val textColor = if (isSupportOnlySingleStore) Color.parseColor("#464A5A") else ResourcesCompat.getColor(c.resources, R.color.color_664242, null)
        return Triple(bgRes, drawable, textColor)
    }

    // 底部金额
    val cardBottomValue: SpannableStringBuilder
        get() {
            // Multi-store cards draw both price parts in a gold tone, and single-store cards draw
            // them in white.
            val color = if (isTD) Color.parseColor("#FFFDD29D") else Color.parseColor("#FFFFFF")
            val yuanStr = CSSysUtil.formatNum(price, 2)
            // Per the type list, 1 and 3 are count cards, so entranceTimes is shown with "次". All
            // other types show validDayNum with "天".
            val dayN = if (productDetailType == 1 || productDetailType == 3) {
                "$entranceTimes" + "次"
            } else {
                "$validDayNum" + "天"
            }
            // For a type 1 card with entranceTimes 10, this suffix is "元/10次". It is drawn at 14f,
            // while the price uses 27f.
            val tv_money_1_bl = "元/" + dayN
            // This is built with App.appContext rather than a passed Context. The !! throws a
            // NullPointerException if getDoubleStyle returns null.
            return CSSCharTool.getDoubleStyle(App.appContext, yuanStr, tv_money_1_bl, 27f, 14f, color, color)!!
        }

    // 卡名颜色
    val cardNameC: Int get() = if (isTD) Color.parseColor("#FFFDD29D") else Color.parseColor("#FFFFFFFF")

    // 卡有效期日期区间
    fun getValidDates(valid: Int = 0): String {
        // openTime is parsed as yyyy-MM-dd into epoch milliseconds and then formatted back, so the
        // start text is the parsed open date.
        val time = CSDateUtils.parse(openTime, "yyyy-MM-dd").time
        val start = CSDateUtils.format(time, "yyyy-MM-dd")
        // valid is multiplied by a Long, so the product is a Long and does not overflow Int. For
        // example, valid 30 adds 2,592,000,000 ms, which is past Int's maximum. valid 0 gives the
        // same date twice.
        val endTime = CSDateUtils.format(time + valid * (24 * 60 * 60 * 1000L), "yyyy-MM-dd")
        // Both dates contain hyphens and are joined by another hyphen, so the result reads as
        // yyyy-MM-dd-yyyy-MM-dd.
        return "$start-$endTime"
    }
}
