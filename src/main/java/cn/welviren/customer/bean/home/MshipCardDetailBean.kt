/*
 * Models one membership card's detail and turns it into display data: a status icon, a styled
 * price line, comma-joined store ids, date strings and, above all, the ordered rows built by
 * getCardItemList and getMineCardItemList. Both row builders read the constructor fields together
 * with card state that this class reads but does not declare, such as cardStatus, openCardState,
 * validDay and validTimes. They share helpers: getAreaNum gives every row its count, infoString
 * fills the VIP row's info, isMoreStore decides the store row's isMore flag and OCType folds
 * openCardType into two opening modes. Nothing is cached, so each call recomputes from the current
 * field values.
 */
package cn.welviren.customer.bean.home

import android.graphics.Color
import android.text.SpannableStringBuilder

import cn.welviren.customer.App
import cn.welviren.customer.R
import cn.welviren.customer.bean.BaseMemberBean
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.widget.datepicker.CSDateUtils

import java.util.Locale

import org.joda.time.LocalDateTime

/**
 * Most fields are mutable or nullable with defaults, so every reader falls back with ?: (usually
 * to 0). supportStores is not nullable, and both row builders read its first element, so it must
 * hold at least one store before either is called.
 */
class MshipCardDetailBean(
        var storeArea: List<String>,
        var supportAreas: ArrayList<MSupportAreasListBean>? = null,

        var cardDesc: String? = "",
        var openCardType: Int = -1,
        var currCardAgreement: String = "",

        var openCardLimit: Int? = 0,            //开卡时效，天数
        var memberLimit: Int? = 0,
        var supportStores: ArrayList<MStoreListBean>,
        val giveDays: Int? = 0,                   //赠送时长，天
        val giveNums: Int? = 0,                   //赠送次数，次
        val giveNum: Int? = 0,                   //赠送次数，次
        val openCardTime: Long? = 0L,           //开卡时间

        val groupMemberInfo: ArrayList<BaseMemberBean>? = arrayListOf(),
        val isMaster: Int? = -1,   // 是否是主卡（0副卡，1主卡）

        val defaultSaleManName: String? = "",
        val defaultSaleManId: String? = "",

        var allowTimeType: Int? = 0,
        var allowTime: String? = "",
        var memberAllowTime: String? = "" //入场时段
) : MembershipCardBean() {

    /**
     * 获取storeid 如 s1,s2
     */
    val storeId: String get() {
        // Joins store ids with commas and no trailing separator, e.g. ids s1 and s2 give "s1,s2";
        // an empty list gives "".
        val ss = StringBuffer()
        if (supportStores.size > 0) {
            for (store in supportStores)
                if (ss.isEmpty())
                    ss.append(store.storeId)
                else
                    ss.append(",").append(store.storeId)
        }
        return ss.toString()
    }

    fun isStatusIconVisible(): Boolean {
        // This is true for every status except 1, or for status 1 when openCardState is 0; any
        // other status value shows no icon.
        return openCardState == 0 || cardStatus in listOf(0, 2, 3, 4, 5, 6, 7, 8, 9)
    }

    /**
     * 状态icon
     */
    fun statusIcon(): Int {
        // Branch order matters: openCardState 0 wins over any cardStatus, so an unopened card
        // always gets the unopened icon; unknown statuses fall to the out-of-date icon.
        return when {
            openCardState == 0 -> R.mipmap.icon_mshipcard_state_unopen
            cardStatus in listOf(0) -> R.mipmap.icon_mshipcard_state_unopen
            cardStatus in listOf(5) -> R.mipmap.icon_card_return_cash
            cardStatus in listOf(2) -> R.mipmap.icon_card_on_leave
            cardStatus in listOf(3, 4, 6) -> R.mipmap.icon_card_out_date
            cardStatus in listOf(7) -> R.mipmap.icon_hang_up_out_date
            cardStatus in listOf(8) -> R.mipmap.icon_card_possession
            cardStatus in listOf(9) -> R.mipmap.icon_card_upgrade
            else -> R.mipmap.icon_card_out_date
        }
    }

    fun isNoUsed(): Boolean {
        // Only statuses 0, 1 and 2 count as not used.
        return cardStatus == 0 || cardStatus == 1 || cardStatus == 2
    }

    fun isMasterMember(): Boolean {
        return isMaster == 1
    }

    //#FFFDD29D，#FFFFFF
    val cardBottomValue: SpannableStringBuilder get() {
        // The label colour depends on isTD(), and both parts of the styled text use the same
        // colour.
        val color = Color.parseColor(if (isTD()) "#FFFDD29D" else "#FFFFFF")
        val salePrice = CSSCharTool.getParseDoublePrice("$salePriceS")
        val cardtype = cardType
        // 次数卡按次计价，其余按天
        val unit = if (cardtype == 1 || cardtype == 3) {
            "元/${validTimes}次"
        } else {
            "元/${validDay}天"
        }
        // Cards of type 1 or 3 are priced per validTimes uses, others per validDay days; the !!
        // throws if the styling helper returns null.
        return CSSCharTool.getDoubleStyle(App.appContext, salePrice, unit, 27F, 14F, color, color)!!
    }

    /**
     * 是否是多店卡
     */
    fun isMoreStore(): Boolean {
        return when {
            // supportStoreType 1 forces single-store handling whatever the list length; otherwise
            // more than one store counts as multi-store.
            supportStoreType == 1 -> false
            else -> supportStores.size > 1
        }
    }

    /**
     * 卡mid内容
     * isDetail    整卡详情数据，false则是未开卡item
     */
    fun getCardItemList(cardItems: Array<String>, isDetail: Boolean = true): ArrayList<MembershipMidBean> {
        // Rows are added in a fixed order and cardItems is read by index: non-detail mode reads
        // indices 0 to 3, while detail mode also reads 4, 5, 6 and 8, so the array needs at least
        // nine labels.
        val arr = ArrayList<MembershipMidBean>()
        //是否显示可用次数
        if (isTimesCard()) {
            arr.add(MembershipMidBean(
                    R.mipmap.icon_membership_times,
                    cardItems[0],
                    "${validTimes ?: 0}次",
                    1,
                    isNullS = false,
                    count = getAreaNum()
            ))
        }
        //有效日期(天)
        arr.add(MembershipMidBean(
                R.mipmap.icon_membership_valid,
                cardItems[1],
                if (isDetail) "开卡后${validDay ?: 0}天有效" else "${validDay ?: 0}天",
                1,
                isNullS = false,
                count = getAreaNum()
        ))
        //可休假天数
        if ((allowedLeave ?: 0) > 0) {
            arr.add(MembershipMidBean(
                    R.mipmap.icon_membership_leave,
                    cardItems[2],
                    "${allowedLeave}天",
                    1,
                    isNullS = false,
                    count = getAreaNum()
            ))
        }
        //是否显示人数
        if (isGroupCard()) {
            arr.add(MembershipMidBean(
                    R.mipmap.icon_membership_p_num,
                    cardItems[3],
                    "${memberLimit}人",
                    1,
                    isNullS = false,
                    count = getAreaNum()
            ))
        }
        // Opening mode, allowed time and store rows appear only in detail mode; the store row
        // shows the first store's name and throws if that name is null.
        if (isDetail) {
            //开卡方式
            arr.add(MembershipMidBean(
                    R.mipmap.icon_membership_open,
                    cardItems[4],
                    if (OCType == 1) "立即开卡" else if (OCType == 2) "到店开卡" else "立即开卡/到店开卡",
                    openCardType,
                    itemType = 5,
                    openCardLimit = openCardLimit ?: 0,
                    isNullS = false,
                    count = getAreaNum()
            ))
            // allowTimeType 0 means the full-day label; any other value shows the custom label,
            // enables isMore and passes the raw allowTime through extra0.
            arr.add(MembershipMidBean(
                    R.mipmap.icon_mship_card_allowtime,
                    cardItems[8],
                    if (allowTimeType == 0) "全日制" else "自定义时段",
                    1,
                    isMore = (allowTimeType != 0),
                    itemType = 8,
                    isNullS = false,
                    count = getAreaNum(),
                    extra0 = allowTime
            ))
            //可用分店
            arr.add(MembershipMidBean(
                    R.mipmap.icon_membership_store,
                    cardItems[6],
                    supportStores[0].storeName!!,
                    1,
                    itemType = 6,
                    isMore = isMoreStore(),
                    isNullS = false,
                    count = getAreaNum()
            ))
        }
        //分店VIP区域
        if (isDetail) {
            // The two VIP rows are exclusive by isTD(): one case needs store areas, the other
            // needs a non-zero area count and sets isNullS true.
            if (!isTD() && storeArea.isNotEmpty()) {
                arr.add(MembershipMidBean(
                        R.mipmap.icon_membership_p_vip,
                        cardItems[5],
                        if (!isTD() && storeArea.isNotEmpty()) "本店可通行${storeArea.size}个VIP区域" else "",
                        vipAera = storeArea.size,
                        isStoreS = !isTD(),
                        info = infoString(),
                        isNullS = false,
                        count = getAreaNum()
                ))
            }
            // Here the text can still be empty when storeArea is empty but supportAreas holds
            // areas.
            if (isTD() && getAreaNum() != 0) {
                arr.add(MembershipMidBean(
                        R.mipmap.icon_membership_p_vip,
                        cardItems[5],
                        if (isTD() && storeArea.isNotEmpty()) "本店可通行${storeArea.size}个VIP区域" else "",
                        vipAera = storeArea.size,
                        isStoreS = !isTD(),
                        info = infoString(),
                        isNullS = true,
                        count = getAreaNum()
                ))
            }
        }
        return arr
    }

    fun getAreaNum(): Int {
        var num = 0
        // Sums area counts over all supported entries, e.g. entries with 3 and 2 areas give 5; a
        // null list, an empty list or null areas count as 0.
        if (supportAreas != null && supportAreas!!.isNotEmpty()) {
            for (support in supportAreas!!) {
                num += support.areas?.size ?: 0
            }
        }
        return num
    }

    /**
     * 适用区域
     */
    fun infoString(): String {
        val sb = StringBuilder()
        for (s in storeArea) {
            // Each area is written as "name 、", e.g. ["A","B"] builds "A 、B 、", and dropping the
            // last character gives "A 、B ".
            val format = String.format(Locale.getDefault(), "%s 、", s)
            sb.append(format)
        }
        return if (sb.isEmpty()) "" else {
            sb.toString().substring(0, sb.length - 1)
        }
    }

    /**
     * 处理立即开卡/到店开卡
     * 立即开卡=1，到店开卡=2
     */
    val OCType: Int get() {
        // Opening types 1 and 5 map to 1 and types 2 and 6 map to 2; any other value, including
        // the default -1, passes through unchanged and gets the combined label.
        var ocType = openCardType
        when (ocType) {
            1, 5 -> ocType = 1
            2, 6 -> ocType = 2
        }
        return ocType
    }

    fun activationTimeS(): String {
        // A null openCardTime is formatted as 0.
        return CSDateUtils.format(openCardTime ?: 0L, "yyyy.MM.dd")
    }

    fun activationTimeSS(): String {
        val time = LocalDateTime.now()
        // The deadline is counted from the current moment, so repeated calls on different days
        // give different dates.
        return time.plusDays(openCardLimit ?: 0).toString("yyyy年MM月dd日")
    }

    fun openLimitTime(ocType: Int): String {
        // Only opening mode 2 has a deadline; every other mode gives an empty string.
        return if (ocType == 2) {
            LocalDateTime.now().plusDays(openCardLimit ?: 0).toString("yyyy-MM-dd")
        } else {
            ""
        }
    }

    /**
     * 卡mid内容2
     * 我的卡包使用
     */
    fun getMineCardItemList(cardItems: Array<String>): ArrayList<MembershipMidBean> {
        val arr = ArrayList<MembershipMidBean>()
        //是否显示可用次数
        if (isTimesCard()) {
            // Shown uses include the bonus, e.g. validTimes 10 and giveNum 2 give "12次(包含赠送次数2次)";
            // a zero bonus adds no note. Note giveNum is read here, not giveNums.
            arr.add(MembershipMidBean(
                    R.mipmap.icon_membership_times,
                    cardItems[0],
                    "${(validTimes ?: 0) + (giveNum ?: 0)}次${if ((giveNum ?: 0) > 0) "(包含赠送次数${giveNum ?: 0}次)" else ""}",
                    1,
                    isNullS = false,
                    count = getAreaNum()
            ))
        }
        //有效日期(天)
        arr.add(MembershipMidBean(
                R.mipmap.icon_membership_valid,
                cardItems[1],
                if (isEOCard()) "${validDay ?: 0}天" else "${validDay ?: 0}天${if ((giveDays ?: 0) > 0) "(包含赠送天数${giveDays ?: 0}天)" else ""}",
                1,
                isNullS = false,
                count = getAreaNum()
        ))
        //可休假天数
        if (!isEOCard() && (allowedLeave ?: 0) > 0) {
            arr.add(MembershipMidBean(
                    R.mipmap.icon_membership_leave,
                    cardItems[2],
                    "${allowedLeave}天",
                    1,
                    isNullS = false,
                    count = getAreaNum()
            ))
        }
        //显示持卡人数
        if (isEOCard() || isGroupCard()) {
            arr.add(MembershipMidBean(
                    R.mipmap.icon_membership_p_num,
                    cardItems[3],
                    "${if (isGroupCard()) memberLimit else 1}人",
                    1,
                    isNullS = false,
                    count = getAreaNum()
            ))
        }
        //开卡日期
        arr.add(MembershipMidBean(
                R.mipmap.icon_membership_open,
                cardItems[7],
                when {
                    // Branch order: an opened card shows its open date first; otherwise isEOCard()
                    // cards get a deadline of startTime plus seven days (604,800,000 ms, which
                    // fits in Int), and the rest show openCardTime as the latest open date.
                    openCardState == 1 -> activationTimeS()
                    isEOCard() -> {
                        val eTime = startTime ?: 0L
                        val tTime = CSDateUtils.format(eTime + 7 * 24 * 60 * 60 * 1000, "yyyy.MM.dd")
                        "请在${tTime}日前去门店激活"
                    }
                    else -> "最迟开卡日期${activationTimeS()}"
                },
                1,
                isNullS = false,
                count = getAreaNum()
        ))

        // A null, empty or "all" value means full day; anything else is custom, sets isMore and is
        // passed raw in extra0.
        arr.add(MembershipMidBean(
                R.mipmap.icon_mship_card_allowtime,
                cardItems[8],
                if (!memberAllowTime.isNullOrEmpty() && memberAllowTime != "all") "自定义时段" else "全日制",
                1,
                isMore = (!memberAllowTime.isNullOrEmpty() && memberAllowTime != "all"),
                itemType = 8,
                isNullS = false,
                count = getAreaNum(),
                extra0 = memberAllowTime
        ))
        //可用分店
        arr.add(MembershipMidBean(
                R.mipmap.icon_membership_store,
                cardItems[6],
                supportStores[0].storeName!!,
                1,
                itemType = 6,
                isMore = isMoreStore(),
                isNullS = false,
                count = getAreaNum()
        ))
        //分店VIP区域
        if (!isTD()) {
            // Unlike getCardItemList, this VIP row and the next are added without any detail flag.
            if (storeArea.isNotEmpty()) {
                arr.add(MembershipMidBean(
                        R.mipmap.icon_membership_p_vip,
                        cardItems[5],
                        if (!isTD() && storeArea.isNotEmpty()) "本店可通行${storeArea.size}个VIP区域" else "",
                        vipAera = storeArea.size,
                        isStoreS = !isTD(),
                        info = infoString(),
                        isNullS = false,
                        count = getAreaNum()
                ))
            }
        }

        // Same isTD() split as getCardItemList, so at most one VIP row is added.
        if (isTD() && getAreaNum() != 0) {
            arr.add(MembershipMidBean(
                    R.mipmap.icon_membership_p_vip,
                    cardItems[5],
                    if (isTD() && storeArea.isNotEmpty()) "本店可通行${storeArea.size}个VIP区域" else "",
                    vipAera = storeArea.size,
                    isStoreS = !isTD(),
                    info = infoString(),
                    isNullS = true,
                    count = getAreaNum()
            ))
        }
        return arr
    }
}
