/*
 * Binds one date cell in the PageMenuLayout date pager of MainLessonCAActivity. The cell's
 * position is taken as a day offset from today. A tap pushes that offset into the activity's
 * shared state: it refreshes data, re-notifies the pager at pagerIndex, sets searchDate and
 * currentSelectedDate, and then calls dataUUsedTime.
 */
package cn.welviren.customer.ui.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.bean.home.LessonDateBean
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils
import cn.welviren.customer.widget.pagerview.PageMenuLayout
import cn.welviren.customer.widget.pagerview.holder.AbstractHolder
import org.joda.time.LocalDate

class LessonDateHolder : AbstractHolder<LessonDateBean> {

    private lateinit var activity: MainLessonCAActivity
    private var lessonDate: CSTextView? = null
    private var lessonWeek: CSTextView? = null

    constructor(activity: MainLessonCAActivity, itemView: View) : super(itemView) {
        this.activity = activity
    }

    override fun initView(itemView: View) {
        lessonDate = itemView.findViewById(R.id.item_lesson_date)
        lessonWeek = itemView.findViewById(R.id.item_lesson_week)
    }

    override fun bindView(holder: RecyclerView.ViewHolder?, data: LessonDateBean, pos: Int) {
        // Each bind replaces the listener, so the handler always carries the current pos.
        holder!!.itemView.setOnClickListener {
            activity.refreshData(pos)
            activity.findViewById<PageMenuLayout>(R.id.lesson_coach_date).notifyPagerAdapter(activity.pagerIndex)
            // pos × 86400000 ms is pos whole days ahead of now. For example, pos 2 gives 172800000
            // ms, which is the date two days ahead in yyyy-MM-dd.
            activity.searchDate = CSDateUtils.now("yyyy-MM-dd", pos * 86400000L)
            activity.currentSelectedDate = LocalDate.now().plusDays(pos)
            activity.dataUUsedTime()
        }
        lessonDate!!.setText(data.date)
        lessonWeek!!.setText(data.week)
        lessonWeek!!.setTextColor(data.weekC)
        // This overrides the week text set two lines above. Position 0 reads "今天" (today), and
        // every other position keeps data.week.
        lessonWeek!!.setText(if (pos == 0) "今天" else data.week)
        // A selected cell gets the stroke drawable. An unselected one passes -1.
        CSViewUtils.setDrawables(lessonDate!!, 3, if (data.isSelected) R.drawable.shape_corner2_stroke1_o_ffd43f else -1, activity)
    }
}
