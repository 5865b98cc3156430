/*
 * Models a membership card that Gson can fill from several JSON key spellings and that can be
 * passed between Android components as a Parcelable. Display getters turn the raw fields into
 * text, spans, colors and resource ids. Most of these choices depend on cardType: 1 and 3 count by
 * uses, 2 and 4 by days, and 5 and 6 are separate kinds. They also depend on whether
 * supportStoreType marks a multi-store card. Leave-related text compares leavingStartTime and
 * leavingEndTime with the current clock, so its output can change between calls. Parcel reading
 * and writing must keep the same field order as the primary constructor.
 */
package cn.welviren.customer.bean.home

import android.graphics.Color
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.util.Log
import cn.welviren.customer.App
import cn.welviren.customer.R
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils
import com.google.gson.annotations.SerializedName
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

/* 会员卡 */
open class MembershipCardBean(
    var flagEmpty: Int? = 0,
    var cardName: String?  = "",

    @SerializedName(value = "productId", alternate = ["memberMembercardId", "cardId"])
    var productId: Long?   = 0L,

    var cardType: Int?     = 0,

    @SerializedName(value = "validDay", alternate = ["validDays"])
    var validDay: Int?     = 0,

    var sellPrice: Double?       = 0.0,
    var supportStoreType: Int?   = 0,               // 支持门店类型，0 或 2 为多店卡

    @SerializedName(value = "validTimes", alternate = ["entranceTimes"])
    var validTimes: Int?         = 0,

    val surplusTimes: Int?       = 0,               // 剩余次数

    @SerializedName(value = "surplusDays", alternate = ["surplusValidDay"])
    val surplusDays: Int?        = 0,               // 剩余天数

    val clubName: String?        = "",              // 购买俱乐部名称
    val storeName: String?       = "",              // 购买门店名称

    val startTime: Long?         = 0L,              // 卡开始时间
    val endTime: Long?           = 0L,              // 卡结束时间

    val leavingStartTime: Long?  = 0L,              // 请假开始时间戳
    val leavingEndTime: Long?    = 0L,              // 请假结束时间戳
    val surplusLeaveDays: Int?   = 0,               // 剩余请假天数

    val cardStatus: Int?         = -1,              // 会员卡状态  2 请假，0 未开卡
    val supportStoreIdsMember: String? = "",        // "支持门店列表"
    val openCardState:Int?      = -1,               // 开卡状态  0:待生效

    val refundTime:String?          = "",           // "退款时间"
    val validNum :String?           = "",           // "有效次数||有效期"

    @SerializedName(value = "allowedLeave", alternate = ["leaveDays", "allowedLeaveDays"])
    var allowedLeave: Int?       = 0,               // 支持请假天数
    var originalPrice: Double?   = 0.0,             // 原价

    var storePhone :String?          = ""           // "门店电话"
) : Parcelable {

    // Holds surplusDays clamped at 0. It is set only as a side effect of getLeaveTimesDays or
    // mineTimesDays and stays 0 until one of them runs. It is not written to the parcel.
    var surplusDayss: Int = 0

    /* 取消请假提示文案 */
    val cancelLeaveTitle: String get() {
        // Combines the day count from getDiffLeave with the date range from getCancelLeaveRange.
        // Both pick the start date by the same rule, so the count agrees with the range shown.
        return "取消请假将退还您${getDiffLeave()}天\n${getCancelLeaveRange()}请假天数"
    }

    // 取消请假可退还的天数，不足一天按一天计
    fun getDiffLeave(): Long {
        // Takes the leave span in milliseconds and keeps its whole-day quotient. Once a card on
        // leave has reached leavingStartTime, the span starts at CSDateUtils.getTodayZeroTimeL();
        // otherwise it starts at leavingStartTime. A null time counts as 0.
        val re1 = ((leavingEndTime ?: 0) -
                (if (isOnLeave()) {
                    if (System.currentTimeMillis() >= leavingStartTime ?: 0) CSDateUtils.getTodayZeroTimeL()
                    else leavingStartTime ?: 0
                } else leavingStartTime ?: 0)) / (1000 * 60 * 60 * 24)

        // Same span taken modulo one day, so a partial trailing day can be detected.
        val re2 = ((leavingEndTime ?: 0) -
                (if (isOnLeave()) {
                    if (System.currentTimeMillis() >= leavingStartTime ?: 0) CSDateUtils.getTodayZeroTimeL()
                    else leavingStartTime ?: 0
                } else leavingStartTime ?: 0)) % (1000 * 60 * 60 * 24)
        CSLogger.e(this, "getDiffLeave:-consult- $re1,,remainder-->$re2")

        // Rounds a partial day up. A 2.5 day span gives re1 = 2 and a half-day re2, so it returns
        // 3; exactly 2 days returns 2. If the end is before the start, the quotient truncates
        // toward zero and the negative remainder adds nothing.
        return re1 + if (re2 > 0) 1 else 0
    }

    // 正在请假中，范围从今天起开始
    fun getCancelLeaveRange(): String {
        // Applies the same start rule as getDiffLeave, formatted as yyyy.MM.dd. The end side is
        // always leavingEndTime.
        val lsTimes =  if (isOnLeave()) {
            if (System.currentTimeMillis() >= leavingStartTime ?: 0L) {
                CSDateUtils.format(CSDateUtils.getTodayZeroTimeL(),"yyyy.MM.dd")
            } else {
                CSDateUtils.format(leavingStartTime ?: 0, "yyyy.MM.dd")
            }
        } else CSDateUtils.format(leavingStartTime ?: 0, "yyyy.MM.dd")
        val leTimes = CSDateUtils.format(leavingEndTime ?: 0, "yyyy.MM.dd")
        // Returns both dates in parentheses, joined by a hyphen.
        return "($lsTimes-${leTimes})"
    }

    // 设置门店信息
    fun setStoreTypeStyle(tv: CSTextView) {
        // Text, background, color and icon all branch on isTD() first. A multi-store card
        // therefore gets one consistent look, while single-store cards vary by cardType.
        tv.text = cardType_2
        tv.backgroundResource = cardStoreSBg
        tv.textColor = cardStoreNameC
        CSViewUtils.setDrawables(tv, 0, cardStoreIcon)
    }

    // 次数或者有效期显示
    fun setValidNumTxt(tv: CSTextView) {
        // Text comes from getStoreValidNum and color from getTBC, so both follow cardType.
        tv.text = getStoreValidNum()
        tv.textColor = getTBC()
    }

    // 次数或有效期字段
    fun getStoreValidNum(): String {
        // Prefixes the validNum text with a label chosen by cardType. Types 5 and 6, any other
        // value and a null cardType all return an empty string.
        return when {
            cardType == 1 || cardType == 3 -> "有效次数${validNum}"
            cardType == 2 || cardType == 4 -> "有效期${validNum}"
            else -> ""
        }
    }

    // 是否开卡
    fun isOpenCard(): Boolean {
        // Any status other than 0, null included, counts as opened.
        return cardStatus != 0
    }

    // 是否请假
    fun isOnLeave(): Boolean {
        // Status 2 means on leave. getDiffLeave and getCancelLeaveRange change their start date
        // based on this check.
        return cardStatus == 2
    }

    // 有效期
    val avalidDuration: String get() {
        // Only the separator varies. openCardState 0 puts a colon between the dates; every other
        // value, null included, uses 至.
        var space = "至"
        if (openCardState == null) {
            space = "至"
        } else {
            when (openCardState) {
                -1 -> {
                    space = "至"
                }
                0 -> {
                    space = " : "
                }
            }
        }
        // With openCardState 0, startTimes and getEndTimes both return - -, so the text reads
        // 有效期:- - : - -.
        return "有效期:${startTimes}$space${getEndTimes()}"
    }

    // Unlike avalidDuration, this ignores openCardState and prints real dates whenever they are
    // non-zero.
    val leaveAvalidDuration: String get() {
        return "有效期:${getLAStartTimes()}-${getLAEndTimes()}"
    }

    // Builds a span whose bold first line gives the leave status and whose second part is the
    // period from getLeaveDuration. thirdT is empty, so only two parts carry text.
    val leaveStatusS: SpannableStringBuilder get() {
        var bean = SpannableBean()
        Log.e("getLeaveStatusS","getLeaveStatusS:-> ${System.currentTimeMillis()},leavingStartTime->${leavingStartTime}")
        // Any time at or after leavingStartTime counts as in progress. A null start is read as 0,
        // so it always reads as started.
        bean.firstT     = if (System.currentTimeMillis() - (leavingStartTime ?: 0) >= 0) "请假中...\n" else "请假未开始...\n"
        bean.fTypeFace   = Typeface.BOLD
        bean.secondT     = getLeaveDuration()
        bean.thirdT      = ""
        bean.firstColor  = Color.parseColor("#FF549AFF")
        bean.secondColor = Color.parseColor("#FF0C0C0C")
        bean.firstSize   = 16f
        bean.secondSize  = 12f
        return CSSCharTool.getSP_3_Style(bean)
    }

    //请假期间
    fun getLeaveDuration(): String {
        // Both dates fall back to - - when the leave time is null or 0.
        return "请假时间:${getLStartTimes()}至${getLEndTimes()}"
    }

    // A card with openCardState 0 hides its start date, just as a null or 0 startTime does.
    val startTimes: String get() {
        return when {
            openCardState != null && openCardState == 0 -> {
                "- -"
            }
            startTime != null && startTime != 0L -> {
                CSDateUtils.format(startTime!!,"yyyy.MM.dd")
            }
            else -> {
                "- -"
            }
        }
    }

    // Same as startTimes but without the openCardState check; used by leaveAvalidDuration.
    fun getLAStartTimes(): String {
        return when {
            startTime != null && startTime != 0L -> {
                CSDateUtils.format(startTime!!,"yyyy.MM.dd")
            }
            else -> {
                "- -"
            }
        }
    }

    // Counterpart of getLAStartTimes for endTime.
    fun getLAEndTimes(): String {

        return when {
            endTime != null && endTime != 0L -> {
                CSDateUtils.format(endTime!!,"yyyy.MM.dd")
            }
            else -> {
                "- -"
            }
        }
    }

    fun getEndTimes(): String {

        return when {
            endTime != null && endTime != 0L -> {
                when {
                    // A set endTime is still hidden while openCardState is 0, matching startTimes.
                    openCardState != null && openCardState == 0 -> {
                        "- -"
                    }
                    else -> {
                        CSDateUtils.format(endTime!!,"yyyy.MM.dd")
                    }
                }
            }
            else -> {
                "- -"
            }
        }
    }

    // Leave start date for getLeaveDuration; null and 0 both show - -.
    fun getLStartTimes(): String {
        return when {
            leavingStartTime != null && leavingStartTime != 0L -> {
                CSDateUtils.format(leavingStartTime!!,"yyyy.MM.dd")
            }
            else -> {
                "- -"
            }
        }
    }


    // Leave end date for getLeaveDuration, with the same fallback.
    fun getLEndTimes(): String {
        return when {
            leavingEndTime != null && leavingEndTime != 0L -> {
                CSDateUtils.format(leavingEndTime!!,"yyyy.MM.dd")
            }
            else -> {
                "- -"
            }
        }
    }

    /* 俱乐部.门店 */
    val clubStoreName: String get() {
        // A null club or store name appears in the template as the text null.
        return "$clubName.$storeName"
    }

    /* 是否是次卡 */
    fun isTimesCard(): Boolean {
        return cardType == 1 || cardType == 3
    }

    /* 是否是期限卡 */
    fun isDurationCard(): Boolean {
        return cardType == 2 || cardType == 4
    }

    // 团体卡
    fun isGroupCard(): Boolean {
        // Overlaps the two checks above: type 3 is also a times card and type 4 also a duration
        // card.
        return cardType == 3 || cardType == 4
    }

    /* 体验卡或霸王卡 */
    fun isEOCard(): Boolean {
        // Types 5 and 6 match neither isTimesCard nor isDurationCard.
        return cardType == 5 || cardType == 6
    }

    /*
     剩余次数/天数及剩余请假天数
    */
    val leaveTimesDays: SpannableStringBuilder get() {
        // Also writes surplusDayss as a side effect, so that field is current only after this
        // getter or mineTimesDays runs.
        val bean = SpannableBean()
        surplusDayss = if ((surplusDays ?: 0) < 0) 0 else (surplusDays ?: 0)                      // 剩余天数，负数按 0 计
        // Times cards show surplusTimes; the others show the clamped surplusDayss. For example,
        // cardType 2 with surplusDays -3 and surplusLeaveDays 5 reads 剩余0天  |  剩余请假天数, then a bold
        // 5, then 天.
        bean.firstT = (if (isTimesCard()) "剩余$surplusTimes" + "次" else "剩余$surplusDayss" + "天") + "  |  剩余请假天数"
        bean.sTypeFace = Typeface.BOLD
        bean.secondT = (surplusLeaveDays ?: 0).toString()
        bean.thirdT = "天"
        bean.firstColor = getTDC()
        bean.secondColor = getTDC()
        bean.thirdColor = getTDC()
        bean.firstSize = 14f
        bean.secondSize = 20f
        bean.thirdSize = 14f
        return CSSCharTool.getSP_3_Style(bean)
    }

    // 卡正常展示时剩余请假天数处理
    val mineTimesDays: SpannableStringBuilder get() {
        // Builds a three-part span: the label 剩余, then a bold, larger number, then the unit.
        var bean = SpannableBean()
        bean.firstT     = "剩余"
        bean.sTypeFace = Typeface.BOLD
        // Types 5 and 6 show only remaining days, with no leave part and no cardStatus check.
        if (cardType == 5 || cardType == 6) {
            surplusDayss = if ((surplusDays ?: 0) < 0) 0 else (surplusDays ?: 0)                  // 剩余天数，负数按 0 计
            bean.secondT  = "$surplusDayss"
            bean.thirdT   = "天"
        } else {
            surplusDayss = if ((surplusDays ?: 0) < 0) 0 else (surplusDays ?: 0)                  // 剩余天数，负数按 0 计
            var droptime = ""
            var validTime = ""
            if (isTimesCard()) {
                // cardStatus 5 forces the shown count to 0, whatever the remaining value is.
                droptime =  "${if (cardStatus != 5) surplusTimes else 0}"
                validTime = "次"
            } else {
                droptime =   "${if (cardStatus != 5) surplusDayss else 0}"
                validTime = "天"
            }

            bean.secondT = droptime
            //  请假天数
            if ((allowedLeave ?: 0) > 0) {
                bean.thirdT = validTime+"  |  剩余请假天数${surplusLeaveDays?: 0}天"
            } else {
                bean.thirdT = validTime
            }
        }
        bean.firstColor   = getTDC()
        bean.secondColor  = getTDC()
        bean.thirdColor   = getTDC()
        bean.firstSize    = 14f
        bean.secondSize   = 20f
        bean.thirdSize    = 14f
        return CSSCharTool.getSP_3_Style(bean)
    }

    // Text color for the remaining-count spans. The multi-store color takes priority over
    // cardType, and among single-store cards only type 6 has its own color.
    fun getTDC(): Int {
        return if (isTD()) Color.parseColor("#FFD6B388") else {
            when (cardType) {
                6 -> Color.parseColor("#FF88522A")
                else -> {
                    Color.parseColor("#FFFFFFFF")
                }
            }
        }
    }

    // 卡名字体颜色
    val cardNameC: Int get() {
        // Same branching as getTDC, but with a different multi-store color.
        return if (isTD()) Color.parseColor("#FFFDD29D") else {
            when (cardType) {
                6 -> Color.parseColor("#FF88522A")
                else -> {
                    Color.parseColor("#FFFFFFFF")
                }
            }
        }
    }

    // Statuses 1, 2 and 7 allow leave; null and every other value do not.
    fun isLeaveEnable(): Boolean {
        return cardStatus == 1 || cardStatus == 2|| cardStatus == 7
    }

    // A null sellPrice reads as 0.0.
    val salePriceS: Double get() {
        return sellPrice?:0.0
    }

    // Both 0 and 2 mean multi-store; null and any other value mean single-store. Most color and
    // drawable getters check this before cardType.
    fun isTD(): Boolean {
        return supportStoreType == 2 || supportStoreType == 0
    }

    /*
    *  支持门店信息
     */
    val cardType_2: String get() {
        return if (isTD()) "多店卡" else "单店卡"
    }


    // An unknown or null cardType gives an empty label.
    val cardTypeStrS: String get() {
        return when (cardType) {
            1 -> "单人次卡"
            2 -> "单人期限卡"
            3 -> "团体次卡"
            4 -> "团体期限卡"
            5 -> "体验卡"
            6 -> "霸王卡"
            else -> ""
        }
    }

    // Only types 2 and 4 show days. Every other type, including 5, 6 and null, shows validTimes.
    val validDaysTimes: String get() {
        return if (cardType == 2 || cardType == 4)
            "有效天数: ${validDay}天"
        else
            "有效次数: ${validTimes}次"
    }

    // Builds the price from the text form of sellPrice, styled in two sizes and one color, using
    // the application context.
    val price: SpannableStringBuilder get() {
        return CSSCharTool.getSPDoubleStyle(
            App.appContext,
            "¥",
            CSSCharTool.getParseDoublePrice("$sellPrice"),
            12f,
            20f,
            Color.parseColor("#F13C3B"),
            Color.parseColor("#F13C3B")
        )
    }

    // Multi-store cards get their own image first. Among the rest, types 2 and 4 share one image
    // and all others, 5 and 6 included, share the other.
    val cardBg: Int get() {
        return if (isTD()) R.mipmap.icon_card_buy_black else {
            when (cardType) {
                2, 4 -> R.mipmap.icon_card_buy_orange                    // 橙色
                else -> R.mipmap.icon_card_buy_blue                      // 蓝色
            }
        }
    }

    // 卡片背面背景
    val cardBgB: Int get() {
        // Unlike cardBg, the back image separates types 5 and 6. Unknown types fall back to the
        // times-card image.
        return if (isTD()) R.mipmap.icon_card_buy_black_b else {
            when {
                (cardType == 1 || cardType == 3) -> R.mipmap.icon_card_buy_blue_b
                (cardType == 2 || cardType == 4) -> R.mipmap.icon_card_buy_orange_b
                (cardType == 5) -> R.mipmap.icon_card_buy_green_b
                (cardType == 6) -> R.mipmap.icon_card_overlord_b
                else -> R.mipmap.icon_card_buy_blue_b
            }
        }
    }

    // 门店图标
    val cardStoreIcon: Int get() {
        // Uses the same split as cardBg and cardStoreSBg, so the parts of the store label match
        // each other.
        return if (isTD()) R.mipmap.icon_store_black else {
            when (cardType) {
                2, 4 -> R.mipmap.icon_store_orange                    // 橙色
                else -> R.mipmap.icon_store_blue                      // 蓝色
            }
        }
    }

    // 门店标签背景
    val cardStoreSBg: Int get() {
        return if (isTD()) R.drawable.shape_corner12_solid_423f3d else {
            when (cardType) {
                2, 4 -> R.drawable.shape_corner12_solid_ffcb8e                  // 橙色
                else -> R.drawable.shape_corner12_solid_d2e3ff                  // 蓝色
            }
        }
    }

    // 门店标签文字颜色
    val cardStoreNameC: Int get() {
        // Completes the store label style with the same multi-store, types 2 and 4, and otherwise
        // split.
        return if (isTD()) Color.parseColor("#FFB29168") else {
            when (cardType) {
                2, 4 -> Color.parseColor("#FFC16D0B")                           // 橙色
                else -> Color.parseColor("#FF3968B4")
            }
        }
    }

    // Label color for setValidNumTxt. Unknown types reuse the duration-card color, whereas cardBgB
    // falls back to the times-card image.
    fun getTBC(): Int {
        return if (isTD()) Color.parseColor("#FFD6B388") else {
            when {
                (cardType == 1 || cardType == 3) -> Color.parseColor("#FFCADCFF")    // Blue
                (cardType == 2 || cardType == 4) -> Color.parseColor("#FFFFE4CF")    // Orange
                (cardType == 5)                  -> Color.parseColor("#FFB2FFDF")    // Green
                (cardType == 6)                  -> Color.parseColor("#FF88522A")    // 霸王
                else -> Color.parseColor("#FFFFE4CF")
            }
        }
    }

    // Reads the fields in exactly the order writeToParcel writes them, which is also the primary
    // constructor's parameter order. readValue brings back written nulls, and as? turns a value of
    // the wrong type into null. surplusDayss is not carried over and starts at 0.
    constructor(parcel: Parcel    ) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString()
    ) {
    }

    // Any field added to the constructor must be written here at the same position where it is
    // read.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(flagEmpty)
        parcel.writeString(cardName)
        parcel.writeValue(productId)
        parcel.writeValue(cardType)
        parcel.writeValue(validDay)
        parcel.writeValue(sellPrice)
        parcel.writeValue(supportStoreType)
        parcel.writeValue(validTimes)
        parcel.writeValue(surplusTimes)
        parcel.writeValue(surplusDays)
        parcel.writeString(clubName)
        parcel.writeString(storeName)
        parcel.writeValue(startTime)
        parcel.writeValue(endTime)
        parcel.writeValue(leavingStartTime)
        parcel.writeValue(leavingEndTime)
        parcel.writeValue(surplusLeaveDays)
        parcel.writeValue(cardStatus)
        parcel.writeString(supportStoreIdsMember)
        parcel.writeValue(openCardState)
        parcel.writeString(refundTime)
        parcel.writeString(validNum)
        parcel.writeValue(allowedLeave)
        parcel.writeValue(originalPrice)
        parcel.writeString(storePhone)
    }

    // Returns 0 because nothing written here is a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Android's Parcelable looks for a static CREATOR field; naming the companion CREATOR supplies
    // it.
    companion object CREATOR : Parcelable.Creator<MembershipCardBean> {
        override fun createFromParcel(parcel: Parcel): MembershipCardBean {
            return MembershipCardBean(parcel)
        }

        /**
         * Returns an array of nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<MembershipCardBean?> {
            return arrayOfNulls(size)
        }
    }
}
