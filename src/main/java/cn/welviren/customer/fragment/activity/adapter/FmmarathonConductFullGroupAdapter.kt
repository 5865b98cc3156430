/*
 * Binds a grouped RecyclerView list of marathon activities. Each FmMarathonGroup gets a header
 * titled by setStatusTiele(), and each FmMarathonActivityBean child gets a card with a cover,
 * title, status icon, participant line, optional days-left line and, when one of three deadlines
 * is near, a live countdown. onBindChildViewHolder reads the clock once per bind and runs four
 * when/if blocks in order; the participant block reads label text that the first block wrote
 * during the same bind. Running CountDownTimer objects are kept in countDownMap, keyed by each
 * card's title view, so a reused holder stops its previous timer before a new one starts, and
 * cancelAllTimers stops them all. Card clicks go to the open clickRemindMemberConfirm hook, which
 * subclasses override.
 */
package cn.welviren.customer.fragment.activity.adapter

import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import androidx.cardview.widget.CardView
import cn.welviren.customer.R
import cn.welviren.customer.bean.data.FmMarathonActivityBean
import cn.welviren.customer.bean.data.FmMarathonGroup
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.grouplist.adapter.GroupedRecyclerViewAdapter
import cn.welviren.customer.widget.grouplist.holder.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * Open so that a subclass can override clickRemindMemberConfirm and the timer-cancel methods; c
 * supplies resources and sp-to-px conversion for the text spans.
 */
open class FmmarathonConductFullGroupAdapter(val c: Context, groups: ArrayList<FmMarathonGroup>) :
    GroupedRecyclerViewAdapter(c) {
    var time : Long ?= null
    /**
     * Holds the caller's list object itself, not a copy. Null reads as zero groups in
     * getGroupCount, but getChildrenCount and clear use !! and throw on null.
     */
    private var mGroups: ArrayList<FmMarathonGroup>? = groups
    private val isRun = true
    /**
     * Maps each bound title view (Name) to the CountDownTimer last started for its card.
     * RecyclerView reuses holders, so the same view key comes back for another item; the bind
     * looks up and cancels the old timer before starting a new one, which keeps two timers from
     * writing into the same digit views.
     */
    private val countDownMap: HashMap<CSTextView, CountDownTimer> = HashMap()
    /**
     * Separate map that only cancelAllTimerss cancels and empties; the bind registers its timers
     * in countDownMap.
     */
    private val countDownMaps: HashMap<CSTextView, CountDownTimer> = HashMap()

    override fun getGroupCount(): Int {
        return mGroups?.size ?: 0
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A group whose data list is null counts as having no children; groupPosition must be
        // below getGroupCount().
        return mGroups!![groupPosition].data?.size ?: 0
    }

    fun clear() {
        // Empties the shared list in place, so the list the caller passed in is emptied as well,
        // then refreshes the whole adapter.
        mGroups!!.clear()
        this.notifyDataChanged()
    }

    fun setGroups(groups: ArrayList<FmMarathonGroup>?) {
        // Replaces the reference without copying; passing null leaves zero groups.
        mGroups = groups
        this.notifyDataChanged()
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        // Every group gets a header row; an empty title is collapsed to GONE in
        // onBindHeaderViewHolder rather than dropping the row.
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.item_fm_mar_group_header
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_fm_marathon_activity_list
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val header = holder.get<CSTextView>(R.id.cs_group_header)
        //隐藏或显示HeaderView
        header.visibility = if(mGroups?.get(groupPosition)?.setStatusTiele().isNullOrEmpty()) View.GONE else View.VISIBLE
        // setStatusTiele() is called again here for the text; a null or empty result gives a GONE
        // header whose text is that same value.
        header.text =  mGroups?.get(groupPosition)?.setStatusTiele()
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    override fun onBindChildViewHolder(
        holder: BaseViewHolder,
        groupPosition: Int,
        childPosition: Int
    ) {
        // b is null when the group or its data list is null; most reads below use ?., but the
        // final else branch of the participant block dereferences b with !!.
        val b = mGroups?.get(groupPosition)?.data?.get(childPosition)
        // Uses the default locale and time zone; currentTime is the wall clock to whole seconds
        // and is passed as a string to the CSSysUtil comparisons below.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val currentTime = formatter.format(Date(System.currentTimeMillis()))
        // Deadline strings are parsed with a minute pattern. Because of toString(), a null field
        // reaches getTimeMillis as the text "null".
        val startTime = CSSysUtil.getTimeMillis(b?.startTime.toString(), "yyyy-MM-dd HH:mm")
        val statStartTime = CSSysUtil.getTimeMillis(b?.statStartTime.toString(), "yyyy-MM-dd HH:mm")
        val startBargainTime = CSSysUtil.getTimeMillis(b?.entryStartTime.toString(), "yyyy-MM-dd HH:mm")
        val endBargainTime = CSSysUtil.getTimeMillis(b?.entryEndTime.toString(), "yyyy-MM-dd HH:mm")
        // Formatting and parsing back drops the milliseconds, so differences against the
        // minute-precision deadlines above come out in whole seconds.
        val currentTimer = CSSysUtil.getTimeMillis(currentTime.toString(), "yyyy-MM-dd HH:mm:ss")

        // Debug logging only; these values are recomputed here and not used by the logic.
        Log.d("$this", "Date获取开始时间: ${ CSSCharTool.date2TimeStamp(b?.startTime, "yyyy-MM-dd HH:mm")?: ""}")
        Log.d("$this", "Date获取活动开始时间的毫秒数:" + CSSysUtil.getTimeMillis(b?.startTime.toString(),"yyyy-MM-dd HH:mm"))
        Log.d("$this", "Date获取赛事统计结束时间的毫秒数:" + CSSysUtil.getTimeMillis(b?.entryEndTime.toString(), "yyyy-MM-dd HH:mm"))
        Log.d("$this", "Date获取当前时间的毫秒数:$currentTimer")

        val Image =  holder.get<CSImageView>(R.id.iv_item_marathon_list_img)
        val Status = holder.get<CSImageView>(R.id.iv_item_marathon_list_right_status)
        val Name = holder.get<CSTextView>(R.id.iv_item_marathon_list_name)
        val Time = holder.get<CSTextView>(R.id.iv_item_marathon_list_activity_time)
        val Status_time = holder.get<CSTextView>(R.id.iv_item_marathon_list_count_down)
        val count_down_LL =holder.get<CSLinearLayout>(R.id.ll_item_marathon_list_count_down)
        val count_lay = holder.get<CSLinearLayout>(R.id.ll_item_marathon_list_count_downs)
        val People = holder.get<CSTextView>(R.id.iv_item_marathon_list_number_people)
        val ActEndTime = holder.get<CSTextView>(R.id.iv_item_marathon_list_activity_end_day)
        val cardView = holder.get<CardView>(R.id.fm_mar_activity_card)
        val days = holder.get<CSTextView>(R.id.dialog_days_tv)
        val hours = holder.get<CSTextView>(R.id.dialog_hours_tv)
        val min = holder.get<CSTextView>(R.id.dialog_minutes_tv)
        val sec = holder.get<CSTextView>(R.id.dialog_seconds_tv)
        val days_v = holder.get<CSTextView>(R.id.dialog_days_tvs)
        val hours_v = holder.get<CSTextView>(R.id.dialog_hours_tvs)
        val min_v = holder.get<CSTextView>(R.id.dialog_minutes_tvs)
        val sec_v = holder.get<CSTextView>(R.id.dialog_seconds_tvs)
        CSImageLoader.display(Image, Uri.parse(b?.coverPic ?: ""), R.mipmap.icon_place_holder_reactangle)


        Name?.text = b?.title

        Log.d("$this", "Date时间差返回: ${CSSysUtil.getTimeDifference(currentTime,b?.startTime)}")
        // Timer previously registered for this Name view, if any. This local shares its name with
        // the countDownMaps field, but it is read from and written to countDownMap.
        var countDownMaps: CountDownTimer? = countDownMap[Name]
        // Branches are tried in order and only the first match runs: event start, then entry end,
        // then entry start. Each matches when CSSysUtil.getTimeDifference from now to that time,
        // truncated by toInt(), is strictly between 0 and 168; a value of exactly 0 or 168 falls
        // through to the next check.
        when{
            //开赛时间
            CSSysUtil.getTimeDifference(currentTime,b?.statStartTime).toInt() > 0&&CSSysUtil.getTimeDifference(currentTime,b?.statStartTime).toInt() < 168 ->{
                // Cancel before restarting so the reused view stops showing the previous item's
                // countdown.
                if (countDownMaps != null) {
                    countDownMaps.cancel()
                }
                Time?.visibility = View.GONE
                count_down_LL.visibility = View.VISIBLE
                Status_time.text = "赛事开始倒计时"
                // For example, statStartTime at 10:00:00 and currentTimer at 09:58:30 on the same
                // day give 90,000 ms, so the timer runs 90 s and ticks about once a second. When
                // the difference is zero or negative no timer starts, and the old one stays
                // cancelled but still mapped.
                val totalTimeCount = statStartTime - currentTimer
                if (totalTimeCount > 0) {
                    countDownMaps = object : CountDownTimer(totalTimeCount, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Splits the remaining time by successive subtraction: 90,061,000 ms
                            // gives days1 1 (86,400,000), hours1 1 (3,600,000), min1 1 (60,000)
                            // and sec1 1. The Int products fit because the largest is 86,400,000,
                            // and they widen to Long when multiplied by days1 or hours1.
                            val days1 = (millisUntilFinished /(1000*60*60*24))
                            val hours1 = (millisUntilFinished - days1*(1000*60*60*24)) / (1000 * 60 * 60)
                            val min1 = (millisUntilFinished - days1*(1000*60*60*24) - hours1*(1000 * 60 * 60)) / (1000 * 60)
                            val sec1 = (millisUntilFinished - days1*(1000*60*60*24) - hours1*(1000 * 60 * 60) - min1*(1000 * 60) )/ 1000
                            days?.text = days1.toString()
                            hours?.text = hours1.toString()
                            min.text = min1.toString()
                            sec.text = sec1.toString()
                        }

                        // Sets all four digits to zero when the countdown ends; the countdown
                        // section stays visible until the next bind changes it.
                        override fun onFinish() {
                            days?.text = "0"
                            hours?.text = "0"
                            min.text = "0"
                            sec.text = "0"
                        }
                    }.start()
                    // Registering the timer lets the next bind of this view, or cancelAllTimers,
                    // stop it.
                    countDownMap[Name] = countDownMaps
                }
            }

            //报名截止时间
            CSSysUtil.getTimeDifference(currentTime,b?.entryEndTime).toInt() > 0&&CSSysUtil.getTimeDifference(currentTime,b?.entryEndTime).toInt() < 168 ->{
                if (countDownMaps != null) {
                    countDownMaps.cancel()
                }
                Time?.visibility = View.GONE
                count_down_LL.visibility = View.VISIBLE
                Status_time.text = "报名截止倒计时"
                // Same scheme as the event-start branch, counting down to entryEndTime.
                val totalTimeCount = endBargainTime - currentTimer
                if (totalTimeCount > 0) {
                    countDownMaps = object : CountDownTimer(totalTimeCount, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            val days1 = (millisUntilFinished /(1000*60*60*24))
                            val hours1 = (millisUntilFinished - days1*(1000*60*60*24)) / (1000 * 60 * 60)
                            val min1 = (millisUntilFinished - days1*(1000*60*60*24) - hours1*(1000 * 60 * 60)) / (1000 * 60)
                            val sec1 = (millisUntilFinished - days1*(1000*60*60*24) - hours1*(1000 * 60 * 60) - min1*(1000 * 60) )/ 1000
                            days?.text = days1.toString()
                            hours?.text = hours1.toString()
                            min.text = min1.toString()
                            sec.text = sec1.toString()
                        }

                        override fun onFinish() {
                            days?.text = "0"
                            hours?.text = "0"
                            min.text = "0"
                            sec.text = "0"
                        }
                    }.start()
                    countDownMap[Name] = countDownMaps
                }
            }

            //报名开始时间
            CSSysUtil.getTimeDifference(currentTime,b?.entryStartTime).toInt() > 0&&CSSysUtil.getTimeDifference(currentTime,b?.entryStartTime).toInt() < 168->{
                if (countDownMaps != null) {
                    countDownMaps.cancel()
                }
                Time?.visibility = View.GONE
                count_down_LL.visibility = View.VISIBLE

                Status_time.text = "报名开始倒计时"
                // Counts down to entryStartTime; reached only when neither of the two earlier
                // windows matched.
                val totalTimeCount = startBargainTime - currentTimer
                if (totalTimeCount > 0) {
                    countDownMaps = object : CountDownTimer(totalTimeCount, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            val days1 = (millisUntilFinished /(1000*60*60*24))
                            val hours1 = (millisUntilFinished - days1*(1000*60*60*24)) / (1000 * 60 * 60)
                            val min1 = (millisUntilFinished - days1*(1000*60*60*24) - hours1*(1000 * 60 * 60)) / (1000 * 60)
                            val sec1 = (millisUntilFinished - days1*(1000*60*60*24) - hours1*(1000 * 60 * 60) - min1*(1000 * 60) )/ 1000
                            days?.text = days1.toString()
                            hours?.text = hours1.toString()
                            min.text = min1.toString()
                            sec.text = sec1.toString()
                        }

                        override fun onFinish() {
                            days?.text = "0"
                            hours?.text = "0"
                            min.text = "0"
                            sec.text = "0"
                        }
                    }.start()
                    countDownMap.put(Name,countDownMaps)
                }
            }

            //显示活动时间
            else ->{
                // Outside every countdown window the old timer is cancelled and dropped from the
                // map, and Status_time is cleared. The clearing matters because the participant
                // block below hides People whenever this label still reads 赛事开始倒计时, which could
                // otherwise be left over from a previous item.
                countDownMaps?.cancel()
                countDownMap.remove(Name)
                Status_time.text = ""
                count_down_LL.visibility = View.GONE
                Time.visibility = View.VISIBLE
                // Each "-" in the date strings becomes "/", and string concatenation turns a null
                // startTime or endTime into the text null.
                Time?.text = "活动时间:" + b?.startTime?.replace("-", "/") + "-" + b?.endTime?.replace(
                    "-",
                    "/"
                )
            }
        }

        //设置状态图标
        when {
            // Status 7 is tested first. It also forces the Time row visible with the start-to-end
            // range, even if a countdown branch above set it to GONE.
            b?.status == 7 -> { //已结束
                Status?.apply {
                    Status?.setImageResource(R.mipmap.icon_marathon_list_right_end)
                }
                Time.visibility = View.VISIBLE
                Time?.text = "活动时间:" + b?.startTime?.replace("-", "/") + "-" + b?.endTime?.replace(
                    "-",
                    "/"
                )
            }
            b?.status == 6 -> {     //未开始
                Status?.apply {
                    Status?.setImageResource(R.mipmap.icon_marathon_list_right_not_started)
                }
            }
            // For statuses other than 7 and 6 the icon depends only on the clock: compareDate
            // returning -1 for the entry end picks the registering icon, and any other result
            // picks the in-progress icon.
            CSSysUtil.compareDate(currentTime,b?.entryEndTime) == -1 -> {     //报名中
                Status?.apply {
                    Status?.setImageResource(R.mipmap.icon_marathon_list_right_registering)
                }
            }
            else -> {               //进行中
                Status?.apply {
                    Status?.setImageResource(R.mipmap.icon_marathon_list_right_hace_in_hand)
                }
            }
        }

        when {
            //已结束，显示参赛人数
            b?.status == 7 -> {
                People.visibility = View.VISIBLE
                // A null entryNums is concatenated as the text null.
                val textview_1 = "已有" + b.entryNums + "人参赛"
                var span6: SpannableString?
                span6 = SpannableString(textview_1)
                val span = ForegroundColorSpan(c.resources.getColor(R.color.color_ff3500))
                // The span runs from index 2, just after the two-character prefix, to the first 人,
                // so only the number is coloured, bolded and set to 15sp. For entryNums 12, the
                // text 已有12人参赛 gets the span over indices 2 to 4.
                span6.setSpan(span, 2, textview_1.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val span1 = StyleSpan(android.graphics.Typeface.BOLD)
                span6.setSpan(span1, 2, textview_1.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val span2 = AbsoluteSizeSpan(
                    CSSysUtil.sp2px(
                        c,
                       15f
                    )
                )
                span6.setSpan(span2, 2, textview_1.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                People.text = span6
            }
            //活动状态开始状态
            b?.status == 5 -> {
                // Checking status == 5 smart-casts b to non-null, but entryMaxNums and type are
                // asserted with !! and throw if null. A remaining quota is shown only when
                // entryMaxNums is positive and type is 0.
                if (b.entryMaxNums!!.toInt() > 0 && b.type!! == 0) {
                    //如果系统时间没有超过报名结束时间
                    if (CSSysUtil.compareDate(currentTime,b.entryEndTime) == -1) {
                        People.visibility = View.VISIBLE
                        // Remaining slots are the cap minus the entries: a cap of 100 with 37
                        // entries gives 剩余63个报名余额, and the span covers 63, indices 2 to 4, up to
                        // the first 个.
                        val textview_1 = "剩余" + (b.entryMaxNums!! .toInt() - b.entryNums!!.toInt()) + "个报名余额"
                        var span: SpannableString? = null
                        span = SpannableString(textview_1)
                        val span6 = ForegroundColorSpan(
                            c.resources
                                .getColor(R.color.color_ff3500)
                        )
                        span.setSpan(span6, 2, textview_1.indexOf("个"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val span1 = StyleSpan(android.graphics.Typeface.BOLD)
                        span.setSpan(span1, 2, textview_1.indexOf("个"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val span2 = AbsoluteSizeSpan(
                            CSSysUtil.sp2px(
                                c,
                               15f
                            )
                        )
                        span.setSpan(span2, 2, textview_1.indexOf("个"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        People.text = span
                    } else {
                        People.visibility = View.VISIBLE
                        val textview_1 = "已有" + b.entryNums + "人参赛"
                        var span6: SpannableString?
                        span6 = SpannableString(textview_1)
                        val span = ForegroundColorSpan(c.resources.getColor(R.color.color_ff3500))
                        span6.setSpan(span, 2, textview_1.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val span1 = StyleSpan(android.graphics.Typeface.BOLD)
                        span6.setSpan(span1, 2, textview_1.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val span2 = AbsoluteSizeSpan(
                            CSSysUtil.sp2px(
                                c,
                                15f
                            )
                        )
                        span6.setSpan(span2, 2, textview_1.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        People.text = span6
                    }
                } else {
                    People.visibility = View.VISIBLE
                    val textview_1 = "已有" + b.entryNums + "人参赛"
                    var span6: SpannableString?
                    span6 = SpannableString(textview_1)
                    val span = ForegroundColorSpan(c.resources.getColor(R.color.color_ff3500))
                    span6.setSpan(span, 2, textview_1.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val span1 = StyleSpan(android.graphics.Typeface.BOLD)
                    span6.setSpan(span1, 2, textview_1.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val span2 = AbsoluteSizeSpan(
                        CSSysUtil.sp2px(
                            c,
                           15f
                        )
                    )
                    span6.setSpan(span2, 2, textview_1.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    People.text = span6
                }
            }
            //如果文字显示的为赛事倒计时，(赛事倒计时)
                Status_time.text.contains("赛事开始倒计时") ->{
                // Reached only for statuses other than 7 and 5. It reads the label set by the
                // first when block in this same bind, so that block must keep running before this
                // one.
                People.visibility = View.GONE
            }
            //其他状态
            else ->{
                //有最大个数
                if (b!!.entryMaxNums!!.toInt() > 0 && b.type!! ==0) {
                    //如果系统时间没有超过报名结束时间
                    if (CSSysUtil.compareDate(currentTime,b.entryEndTime) == -1) {
                        People.visibility = View.VISIBLE
                        val textview_1 = "剩余" + (b.entryMaxNums!! .toInt() - b.entryNums!!.toInt()) + "个报名余额"
                        var span: SpannableString? = null
                        span = SpannableString(textview_1)
                        val span6 = ForegroundColorSpan(
                            c.resources
                                .getColor(R.color.color_ff3500)
                        )
                        span.setSpan(span6, 2, textview_1.indexOf("个"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val span1 = StyleSpan(android.graphics.Typeface.BOLD)
                        span.setSpan(span1, 2, textview_1.indexOf("个"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val span2 = AbsoluteSizeSpan(
                            CSSysUtil.sp2px(
                                c,
                               15f
                            )
                        )
                        span.setSpan(span2, 2, textview_1.indexOf("个"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        People.text = span
                    } else {
                        People.visibility = View.VISIBLE
                        val textview_1 = "已有" + b.entryNums + "人参赛"
                        var span6: SpannableString?
                        span6 = SpannableString(textview_1)
                        val span = ForegroundColorSpan(c.resources.getColor(R.color.color_ff3500))
                        span6.setSpan(span, 2, textview_1.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val span1 = StyleSpan(android.graphics.Typeface.BOLD)
                        span6.setSpan(span1, 2, textview_1.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val span2 = AbsoluteSizeSpan(
                            CSSysUtil.sp2px(
                                c,
                                15f
                            )
                        )
                        span6.setSpan(span2, 2, textview_1.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        People.text = span6
                    }
                } else {
                    People.visibility = View.VISIBLE
                    val textview_1 = "已有" + b.entryNums + "人参赛"
                    var span6: SpannableString?
                    span6 = SpannableString(textview_1)
                    val span = ForegroundColorSpan(c.resources.getColor(R.color.color_ff3500))
                    span6.setSpan(span, 2, textview_1.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val span1 = StyleSpan(android.graphics.Typeface.BOLD)
                    span6.setSpan(span1, 2, textview_1.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val span2 = AbsoluteSizeSpan(
                        CSSysUtil.sp2px(
                            c,
                            15f
                        )
                    )
                    span6.setSpan(span2, 2, textview_1.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    People.text = span6
                }
            }
        }

        //赛事结束剩余天数
        if (b?.status == 5 && CSSysUtil.compareDate(currentTime,b.entryEndTime) != -1) {
            // dateDiff is called twice with the same arguments; the line shows for any result of 5
            // or less, including zero or negative.
            if (CSSysUtil.dateDiff(currentTime,b.statEndTime, "yyyy-MM-dd HH:mm") <= 5) {
                ActEndTime.visibility = View.VISIBLE
                val textview_1 = "赛事还有" + CSSysUtil.dateDiff(
                    currentTime,
                    b.statEndTime,
                    "yyyy-MM-dd HH:mm"
                ) + "天结束"
                var span6: SpannableString?
                span6 = SpannableString(textview_1)
                val span = ForegroundColorSpan(c.resources.getColor(R.color.color_ff3500))
                // The span starts at index 4, after 赛事还有, and ends at 天. For 3 days, 赛事还有3天结束 gets
                // the span over index 4 to 5.
                span6.setSpan(span, 4, textview_1.indexOf("天"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val span1 = StyleSpan(android.graphics.Typeface.BOLD)
                span6.setSpan(span1, 4, textview_1.indexOf("天"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val span2 = AbsoluteSizeSpan(
                    CSSysUtil.sp2px(
                        c,
                       15f
                    )
                )
                span6.setSpan(span2, 4, textview_1.indexOf("天"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ActEndTime.text = span6
            } else {
                ActEndTime.visibility = View.GONE
            }
        } else {
            ActEndTime.visibility = View.GONE
        }

        // The listener is replaced on each bind and captures this bind's b, so a reused card
        // reports the item it now shows.
        cardView.setOnClickListener { clickRemindMemberConfirm(b) }
    }

    /**
     * 点击活动卡片时回调
     *
     * @param b
     */
    open fun clickRemindMemberConfirm(b: FmMarathonActivityBean?) {}

    /**
     * 取消列表定时器
     */
    open fun cancelAllTimers() {
        // Cancels every registered countdown. Each cancel sits in its own try block, so an
        // exception from one timer does not stop the rest. Once started, a timer keeps ticking
        // whether or not its card is still bound, and this map is the adapter's only handle on it.
        val iterator = countDownMap.entries.iterator()
        while (iterator.hasNext()) {
            try {
                val (_, value) = iterator.next()
                val timer: CountDownTimer = value
                timer.cancel()
            } catch (e: Exception) {
            }
        }
        // The map is cleared after the loop instead of removing entries during iteration, so later
        // binds start with no mapped timers.
        countDownMap.clear()
    }

    open fun cancelAllTimerss() {
        // Same cancel-then-clear loop, run over the countDownMaps field instead of countDownMap.
        val iterator = countDownMaps.entries.iterator()
        while (iterator.hasNext()) {
            try {
                val (_, value) = iterator.next()
                val timer: CountDownTimer = value
                timer.cancel()
            } catch (e: Exception) {
            }
        }
        countDownMaps.clear()
    }
}
