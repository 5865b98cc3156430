/*
 * Holds one day cell in the paged date strip of the appointment screen. Binding shows the date,
 * the weekday (今天 for position 0) and a selected or white background. A click makes that day
 * current on the fragment, clears the chosen time slot and reloads time data. The cell position
 * doubles as the day offset from today.
 */
package cn.welviren.customer.ui.home

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.LessonDateBean
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils
import cn.welviren.customer.widget.pagerview.PageMenuLayout
import cn.welviren.customer.widget.pagerview.holder.AbstractHolder

import org.jetbrains.anko.textColor
import org.joda.time.LocalDate

/**
 * 预约：课程日期item-view
 */
class AppointLessonDateHolder(var fragment: FmAppointCurseFragment, itemView: View)
    : AbstractHolder<LessonDateBean>(itemView) {


    private var lessonDate: CSTextView? = null

    private var lessonWeek: CSTextView? = null


    /**
     * This must run before bindView, because bindView dereferences these fields with !!.
     */
    override fun initView(itemView: View) {
        lessonDate = itemView.findViewById(R.id.item_lesson_date)
        lessonWeek = itemView.findViewById(R.id.item_lesson_week)
    }

    override fun bindView(holder: RecyclerView.ViewHolder?, data: LessonDateBean, pos: Int) {
        holder!!.itemView.setOnClickListener {

            // Order matters: the fragment's selection data is refreshed first, and only then does
            // the pager redraw page pagerIndex with the new selection.
            fragment.refreshData(pos)
            fragment.view!!.findViewById<PageMenuLayout>(R.id.lesson_coach_date).notifyPagerAdapter(fragment.pagerIndex)
            // The offset is pos whole days in milliseconds; for example, pos 2 gives 172,800,000.
            fragment.searchDate = CSDateUtils.now("yyyy-MM-dd", pos * (24 * 60 * 60 * 1000L))
            fragment.currentSelectedDate= LocalDate.now().plusDays(pos)
            // Clearing sTitme and the selected-time label drops any slot chosen for the previous
            // day, before the time grid redraws and dataUUsedTime runs.
            fragment.sTitme = null
            fragment.view!!.findViewById<TextView>(R.id.lesson_coach_a_time_selected).text = ""
            fragment.timesAdapter.notifyDataSetChanged()
            fragment.dataUUsedTime()
        }

        lessonDate!!.text = data.date

        lessonWeek!!.text = data.week
        lessonWeek!!.textColor = data.weekC

        // This overwrites the weekday text set above, so the first cell reads 今天.
        lessonWeek!!.text = if (pos == 0) "今天" else data.week

        // 选中样式
        val bgRes = if (data.isSelected) R.drawable.shape_corner2_stroke1_o_ffd43f else Color.WHITE
        fragment.apply { CSViewUtils.setDrawables(lessonDate as TextView, 3, bgRes, requireContext()) }
    }
}
