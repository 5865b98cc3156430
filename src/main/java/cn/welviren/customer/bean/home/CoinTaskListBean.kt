/*
 * Holds one coin task list item and turns its raw status fields into a title, a button label, and
 * drawable and color resource ids, and it can be passed between Android components as a
 * Parcelable. titleName adds progress or an unlimited marker to the name. btnTitle chooses the
 * label from finished, progress and actionType. selectBgColor and selectTextColor compare btnTitle
 * against its literal strings, so any label change must be made in all three places. isChickGet
 * repeats btnTitle's branch order to decide whether a click should act. writeToParcel and CREATOR
 * must keep the exact same field order.
 */
package cn.welviren.customer.bean.home

import android.os.Parcel
import android.os.Parcelable
import cn.welviren.customer.R

/**
 *  麦币任务列表项
 */
data class CoinTaskListBean(
        val emptyFlag: Int = 0,
        //赚取上线（空代表不限）
        var actionBonusCap: Int? = 0,
        //派奖总次数（空代表不限）
        var actionCount: Int? = 0,
        //任务类型
        var actionType: Int = 0,
        //任务入口Logo
        var actionTypeLogo: String = "",
        //奖励麦币 奖励类型（BonusType）为麦币时,无小数点，奖励类型为现金或面值卡时，保留两位小数
        var bonusAmount: Double? = 0.0,
        //任务已派奖次数
        var currentActionCount: Int? = 0,
        //优惠券派发完成标志 1--奖励派发，
        var receiveStatus: Int = 0,
        //任务描述 只有优惠券类型任务才返回
        var taskDescribe: String = "",
        //任务ID
        var taskId: Long = 0L,
        //任务名称
        var taskName: String = "",
        //当前累计完成次数
        var currentFinishedCount: Int? = 0,
        //任务完成标识 0-进行中 1-待领取标识 2-已完成或者超过累计完成上限 但已领取过。
        var finished: Int? = 0,
        //任务指南图片集合
        var taskGuideBookList: MutableList<String>? = null,
        var isRecommend: Int? = 0,

        ) : Parcelable {

    //是否显示进度 actionBonusCap 有上限，显示进度
    val isProgressVisible: Boolean get() = (actionBonusCap ?: 0) > 0

    //item非任务
    val isNew: Boolean get() = actionType == 0

    //item是新任务 - 暂时还是不要此类型
    fun isNewTask(): Boolean = actionType == 11

    //任务名字 - 根据类型累加各种无上限 完成数等
    fun titleName(): String {
        //普通任务名
        var result = "$taskName"

        //额外显示
        when {
            // is Head
            actionType == 0 -> result = "$taskName"
            // is NewTask
            actionType == 11 -> result = "$taskName"
            //附加 进度 上限
            else -> {
                if (isProgressVisible) {
                    // With currentFinishedCount 3 and actionBonusCap 5 the title becomes "name
                    // (3/5)", and a null count shows as 0.
                    result += " (${currentFinishedCount ?: 0}/${actionBonusCap ?: 1})"
                } else {
                    // Reached when actionBonusCap is null, 0 or negative, because
                    // isProgressVisible only passes for a positive cap.
                    result += "  (无上限)"
                }
            }
        }
        return result
    }

    //btn状态显示 -- finished = 2时，已领取，否则入口显示
    val btnTitle: String get() {
        // Branches are checked top to bottom and the first match wins, and a null finished counts
        // as 0, which means in progress.
        return when {
            //未知状态不显示
            (finished ?: 0) !in 0..2 -> ""
            // When actionBonusCap is null or 0 the right side is 0, so any finished == 2 matches
            // here. With finished 2 and progress 2/5 this branch is skipped, and since isGet is
            // false the type-based entry label is shown instead.
            finished == 2 && (currentFinishedCount ?: 0) >= (actionBonusCap ?: 0) -> {
                if (finished == 2) "已领取" else ""
            }
            //去完成 - 到达类型对应的入口
            !isGet -> {
                // Types 0, 2, 7, 8 and 12 depend only on whether the guide list is null. An empty
                // but non-null list still gives "去完成".
                when (actionType) {
                    //去学习-去完成（已有图片type0 ，无img type2）
                    0, 2 -> if (taskGuideBookList != null) "去完成" else "领取"
                    //去签到
                    1 -> "去签到"
                    //公众号评价（0, 2 → 有img） 去完成
                    3 -> "去评价"
                    //去购买
                    4 -> "去购买"
                    //去分享
                    5 -> "去分享"
                    //去预约
                    6 -> "去预约"
                    //参与公众号活动（0,2 → 有图） 去完成
                    7, 8 -> if (taskGuideBookList != null) "去完成" else "领取"
                    //去预约
                    9 -> "去预约"
                    //麦圈邀请
                    10 -> "去邀请"
                    //麦圈注册
                    11 -> "去绑定"
                    //完善个人资料（0, 2 → 有img） 去完成
                    12 -> if (taskGuideBookList != null) "去完成" else "领取"

                    else -> "领取"
                }
            }
            //领取
            else -> "领取"
        }
    }

    //是否待领取
    val isGet: Boolean get() = (finished ?: 0 == 1)

    //模角状态显示 done/get
    fun selectBgColor(): Int {
        // Claimed, and "领取" with nothing pending, share the grey fill. A pending claim (finished
        // 1, which always gives "领取") gets the solid yellow fill. Every go-to action label falls
        // to the outlined style.
        return if (btnTitle == "已领取" || (!isGet && btnTitle == "领取")) {
            R.drawable.shape_corner12_solid_ffcecece
        } else if (isGet && btnTitle == "领取") {
            R.drawable.shape_corner12_solid_ffd43f
        } else {
            R.drawable.shape_corner12_stroke1_ffd43f
        }
    }

    fun selectTextColor(): Int {
        // Uses the same three conditions as selectBgColor, so text color and background always
        // change together.
        return if (btnTitle == "已领取" || (!isGet && btnTitle == "领取")) {
            R.color.white
        } else if (isGet && btnTitle == "领取") {
            R.color.black_0c0c0c
        } else {
            R.color.color_ffd43f
        }
    }

    //何时点击
    val isChickGet: Boolean get() {
        //去领取
        return when {
            (finished ?: 0) !in 0..2 -> false
            // Must follow btnTitle's branch order so that a claimed task is not clickable even
            // though finished is 2.
            finished == 2 && (currentFinishedCount ?: 0) >= (actionBonusCap ?: 0) -> false
            !isGet -> {
                // Types with guide images need a non-null list to be clickable, and any type not
                // listed here returns false.
                when (actionType) {
                    0, 2 -> if (taskGuideBookList == null) false else true
                    1 -> {
                        true
                    }
                    4 -> true
                    5 -> true
                    6 -> true
                    7, 8 -> if (taskGuideBookList == null) false else true
                    9 -> true
                    10 -> true
                    11 -> true
                    12 -> if (taskGuideBookList == null) false else true

                    else -> false
                }
            }
            else -> true
        }

    }

    /**
     * 0 means the item is written without file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(emptyFlag)
        // Each nullable Int is written as a presence flag (0 or 1) followed by the value only when
        // present. createFromParcel reads the flag first and reads the value only if the flag is
        // not 0.
        if (actionBonusCap == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(actionBonusCap!!)
        }
        if (actionCount == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(actionCount!!)
        }
        dest.writeInt(actionType)
        dest.writeString(actionTypeLogo)
        if (bonusAmount == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            // bonusAmount uses the same flag scheme as the Int fields but writes a Double, so the
            // reader must call readDouble here.
            dest.writeDouble(bonusAmount!!)
        }
        if (currentActionCount == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(currentActionCount!!)
        }
        dest.writeInt(receiveStatus)
        dest.writeString(taskDescribe)
        dest.writeLong(taskId)
        dest.writeString(taskName)
        if (currentFinishedCount == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(currentFinishedCount!!)
        }
        if (finished == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(finished!!)
        }
        // A null list is written as a marker, and createStringArrayList returns null for it, so
        // null survives the round trip.
        dest.writeStringList(taskGuideBookList)
        if (isRecommend == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(isRecommend!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CoinTaskListBean> {
            override fun createFromParcel(source: Parcel): CoinTaskListBean {
                // Arguments are positional and read in exactly the order writeToParcel wrote them.
                // readString()!! depends on the three non-null String fields having been written
                // as non-null.
                return CoinTaskListBean(
                        source.readInt()
                        , if (source.readInt() == 0) null else source.readInt()
                        , if (source.readInt() == 0) null else source.readInt()
                        , source.readInt()
                        , source.readString()!!
                        , if (source.readInt() == 0) null else source.readDouble()
                        , if (source.readInt() == 0) null else source.readInt()
                        , source.readInt()
                        , source.readString()!!
                        , source.readLong()
                        , source.readString()!!
                        , if (source.readInt() == 0) null else source.readInt()
                        , if (source.readInt() == 0) null else source.readInt()
                        , source.createStringArrayList()
                        , if (source.readInt() == 0) null else source.readInt()
                )
            }

            override fun newArray(size: Int): Array<CoinTaskListBean?> {
                // Returns an empty array of the requested size, which the framework fills when it
                // unparcels arrays of this type.
                return arrayOfNulls(size)
            }
        }
    }
}
