/*
 * Binds lesson-usage records to rows of item_member_user_record and supplies an empty-state view
 * for the list base class. The base adapter calls convert for each row. convert reads the public
 * type field to choose between booking-record and change-record rendering. For change records it
 * first fills default texts from the update fields, then lets a when on updateType overwrite some
 * of them. lsnType only changes wording for SWIMCOACH lessons. Rows can be recycled, so each mode
 * sets the validity row's visibility and the content colour again instead of relying on earlier
 * state.
 */
package cn.welviren.customer.ui.mine.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.mine.LessonUseBean
import cn.welviren.customer.ui.home.LsnType
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils

/**
 * Holds datas itself as well as handing it to the base class; getItemCount reads this property.
 */
class MineLUseRecordAdapter(
        c: Context,
        val datas: ArrayList<LessonUseBean>,
        val lsnType: LsnType
)
    : UnicoRecyListEmptyAdapter<LessonUseBean>(c, datas, R.layout.item_member_user_record)
{

    /**
     * Selects the rendering mode: 1 renders booking records from the subscribe fields, and any
     * other value, including the default 0, renders change records from the update fields. convert
     * reads it on every bind, so set it before the list binds.
     */
    var type = 0

    /**
     * holder may be null, in which case every view below is null and each safe-call assignment is
     * skipped.
     */
    override fun convert(holder: UnicoViewsHolder?, b: LessonUseBean?, position: Int, payloads: MutableList<Any>?)
    {
        val tvType = holder?.getView<CSTextView>(R.id.tv_item_lesson_record_type)
        val tvContent = holder?.getView<CSTextView>(R.id.tv_item_lesson_record_content)
        val tvData = holder?.getView<CSTextView>(R.id.tv_item_lesson_record_data)
        val tvCount = holder?.getView<CSTextView>(R.id.tv_item_lesson_record_count)
        val tvPeriod = holder?.getView<CSTextView>(R.id.tv_item_lesson_record_valid_period)
        
        when (type)
        {
            1 -> {
                tvType?.text = b?.subscribeType
                tvContent?.text = b?.subscribeContent
                // A "+" anywhere in the content colours it red, otherwise grey; both branches set
                // a colour so a recycled row never keeps the previous row's red.
                if (b?.subscribeContent?.contains("+") == true)
                {
                    tvContent?.setTextColor(resColor(R.color.red_f13c3b))
                }
                else
                {
                    tvContent?.setTextColor(resColor(R.color.color_555555))
                }
                
                val sb = StringBuilder()
                // The date label starts with 取消 when the type mentions 取消, otherwise with 预约.
                if (b?.subscribeType?.contains("取消") == true)
                {
                    sb.append("取消")
                }
                else
                {
                    sb.append("预约")
                }
                sb.append("时间:")
                // The !! throws a NullPointerException if b or subscribeTime is null; past this
                // line b is smart-cast to non-null.
                sb.append(CSSCharTool.timeStamp2Date(b?.subscribeTime!!, "yyyy.MM.dd HH:mm:ss"))
                tvData?.text = sb
                
                tvCount?.text = "剩余${b.courseCount}"
                
                // Booking rows have no validity date; the change branch sets the row VISIBLE again
                // for recycled views.
                tvPeriod?.visibility = View.GONE
            }
            else -> {
                var sb = StringBuilder()
                // The result is a nullable Boolean: when b or updateType is null the null branch
                // leaves the type text empty.
                when (b?.updateType?.contains("私教"))
                {
                    true -> {
                        when (lsnType)
                        {
                            LsnType.SWIMCOACH -> {
                                // For swim-coach lessons 私教 is swapped for 泳教, e.g. 私教课挂起 is shown
                                // as 泳教课挂起.
                                sb.append(b.updateType!!.replace("私教", "泳教"))
                            }
                            else -> {
                                sb.append(b.updateType)
                            }
                        }
                    }
                    false -> {
                        sb.append(b?.updateType)
                    }
                    null -> {}
                }
                tvType?.text = sb
                
                tvContent?.text = b?.updateContent
                if (b?.updateContent?.contains("+") == true)
                {
                    tvContent?.setTextColor(resColor(R.color.red_f13c3b))
                }
                else
                {
                    tvContent?.setTextColor(resColor(R.color.color_555555))
                }
                
                sb = StringBuilder()
                // Throws if updateTime is null; from here on b is smart-cast, so the override
                // branches use b directly.
                sb.append("修改时间:").append(CSSCharTool.timeStamp2Date(b?.updateTime!!, "yyyy.MM.dd HH:mm:ss"))
                tvData?.text = sb
                
                sb = StringBuilder()
                sb.append("剩余").append(b?.courseCount)
                tvCount?.text = sb
                
                tvPeriod?.visibility = View.VISIBLE
                sb = StringBuilder()
                // Default validity text, which some branches below replace or hide.
                sb.append("有效期至:").append(CSSCharTool.timeStamp2Date(b?.courseDate, "yyyy.MM.dd HH:mm:ss"))
                tvPeriod?.text = sb
                
                // Some record kinds replace the default texts set above
                when (b?.updateType)
                {
                    "系统过期核销" -> {
                        sb = StringBuilder()
                        // System expiry records label the timestamp as 核销时间 and show no validity
                        // date.
                        sb.append("核销时间:").append(CSSCharTool.timeStamp2Date(b.updateTime!!, "yyyy.MM.dd HH:mm:ss"))
                        tvData?.text = sb
                        
                        tvPeriod?.visibility = View.GONE
                    }
                    "修改开课时间(赠送)"
                        , "修改开课时间"
                    -> {
                        // Start-time changes clear content and count and reuse the validity row
                        // for the new start date; a null startTime is passed as an empty string.
                        tvContent?.text = ""
                        tvCount?.text = ""
                        tvPeriod?.text = "开课时间修改为：${CSSCharTool.timeStamp2Date(b.startTime ?: "", "yyyy.MM.dd")}"
                    }
                    "取消挂起" -> {
                        tvContent?.text = ""
                        tvCount?.text = ""
                        
                        sb = StringBuilder()
                        sb.append("取消详情").append("：").append("已挂起").append(b.courseCount)
                        tvData?.text = sb
                        
                        sb = StringBuilder()
                        sb.append("操作时间").append("：").append(CSSCharTool.timeStamp2Date(b.updateTime!!, "yyyy.MM.dd HH:mm:ss"))
                        tvPeriod?.text = sb
                    }
                    "修改有效天数" -> {
                        // courseDate is read here as seconds and multiplied by 1000 for
                        // milliseconds, e.g. "1700000000" becomes 1700000000000. A null or
                        // non-numeric value becomes 0.
                        tvPeriod?.text = "有效期至:${CSDateUtils.format((b.courseDate?.toLongOrNull()?:0L)*1000L,"yyyy.MM.dd")}"
                    }
                    
                    "挂起" -> {
                        tvContent?.text = ""
                        tvCount?.text = ""
                        sb = StringBuilder()
                        // Builds days plus the hang range, e.g. a courseCount of 7 gives 挂起天数：7
                        // followed by the start and end dates in brackets.
                        sb.append("挂起天数").append("：").append(b.courseCount)
                                .append("(").append(CSSCharTool.timeStamp2Date(b.hangStartTime, "yyyy.MM.dd"))
                                .append("-").append(CSSCharTool.timeStamp2Date(b.hangEndTime, "yyyy.MM.dd")).append(")")
                        tvData?.text = sb
                        
                        sb = StringBuilder()
                        sb.append("操作时间").append("：").append(CSSCharTool.timeStamp2Date(b.updateTime!!, "yyyy.MM.dd HH:mm:ss"))
                        tvPeriod?.text = sb
                    }
                    "私教课挂起"
                        ,"泳教课挂起"
                    -> {
                        // The type title is overwritten with one shared label for both lesson
                        // kinds, replacing the text set from updateType above.
                        tvType?.text = "课程挂起"
                        tvContent?.text = ""
                        tvCount?.text = ""
                        
                        sb = StringBuilder()
                        sb.append("挂起天数：").append(b.courseCount).append("(")
                                .append(CSSCharTool.timeStamp2Date(b.hangStartTime, "yyyy.MM.dd")).append("-")
                                .append(CSSCharTool.timeStamp2Date(b.hangEndTime, "yyyy.MM.dd")).append(")")
                        tvData?.text = sb
                        
                        tvPeriod?.text = "操作时间：${CSSCharTool.timeStamp2Date(b.updateTime!!, "yyyy.MM.dd HH:mm:ss")}"
                    }
                    
                    "修改私教课类型"
                        ,"修改泳教课类型"
                    -> {
                        tvContent?.text = ""
                        tvCount?.text = ""
                        // For type changes, courseCount holds the new course type rather than a
                        // count.
                        tvData?.text = "修改后课程类型: ${b.courseCount}"
                        tvPeriod?.text = "修改时间：${CSSCharTool.timeStamp2Date(b.updateTime!!, "yyyy.MM.dd HH:mm:ss")}"
                    }
                    "修改剩余次数" -> {
                        // Keeps the default content, count and date texts and only hides the
                        // validity row.
                        tvPeriod?.visibility = View.GONE
                    }
                    "修改可上课教练" -> {
                        tvContent?.text = ""
                        tvCount?.text = ""
                        tvPeriod?.visibility = View.GONE
                    }
                    
                    "重新激活私教课"
                        ,"重新激活泳教课"->
                    {
                        // The title follows lsnType, not which of the two matched strings came in.
                        val title = if (lsnType == LsnType.SWIMCOACH) "泳教课重新激活" else "私教课重新激活"
                        tvType?.text = title
                        tvPeriod?.visibility = View.GONE
                    }

                    "私教课取消挂起"
                        ,"泳教课取消挂起"
                    -> {
                        tvType?.text = "课程取消挂起"
                        tvContent?.text = ""
                        tvCount?.text = ""
                        // The already-hung count comes from courseCount, the same field the hang
                        // branches use for days.
                        tvData?.text = "取消详情：已挂起${b.courseCount}"
                        tvPeriod?.text = "操作时间：${CSSCharTool.timeStamp2Date(b.updateTime!!, "yyyy.MM.dd HH:mm:ss")}"

                    }

                }
            }
        
        }
    }

    /**
     * The view type is the item's flagEmpty, read from the base class's list, so the base class
     * can tell empty-state items from record rows.
     */
    override fun itemViewType(position: Int): Int = list[position].flagEmpty

    /**
     * Rows have no click handling.
     */
    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: LessonUseBean?, position: Int)
    {

    }

    override
    /**
     * The count comes from the datas list passed to the constructor.
     */
    fun getItemCount(): Int = datas.size

    override
    /**
     * The empty-state layout comes from CSViewUtils.
     */
    fun emptyView(context: Context): FrameLayout = CSViewUtils.createEmptyView(context)


}
