/*
 * Lays out bookable time slots for MainLessonCAActivity in rows of four, 40dp high. Only one slot
 * is checked at a time: the one whose DateTime equals sTitme. Tapping a slot sets sTitme and
 * redraws every slot. It also computes an end time from the selected lesson's duration and writes
 * the start–end label and currentTime into the activity. The item count and view type come from
 * activity.timeGridDate, while the tabIndex lookups use the adapter's own list.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import cn.welviren.customer.R
import cn.welviren.customer.bean.home.DateItem
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import org.joda.time.DateTime

class LessonTimesAdapter(private val activity: MainLessonCAActivity, list: ArrayList<DateItem>) : UnicoRecyListEmptyAdapter<DateItem>(activity, list, R.layout.item_lesson_times) {
    /**
     * Holds the chosen slot's start time, shared by every bound row to decide which button is
     * checked.
     */
    var sTitme: DateTime? = null

    override fun convert(holder: UnicoViewsHolder?, b: DateItem?, position: Int, payloads: MutableList<Any>?) {
        val time = holder!!.getView<AppCompatRadioButton>(R.id.lesson_time)
        val itemRoot = holder.getView<ConstraintLayout>(R.id.item_root)
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, CSSysUtil.dp2px(activity, 40F))
        // Sets the margins for each column of four. Position 0 gives 1, so it gets a right margin
        // only. Position 3 gives 0, so it gets a left margin only. Positions 1 and 2 get both.
        // Every cell keeps an 8dp bottom gap.
        when ((position + 1) % 4) {
            1 -> params.setMargins(0, 0, CSSysUtil.dp2px(activity, 4F), CSSysUtil.dp2px(activity, 8F))
            0 -> params.setMargins(CSSysUtil.dp2px(activity, 4F), 0, 0, CSSysUtil.dp2px(activity, 8F))
            else -> params.setMargins(CSSysUtil.dp2px(activity, 4F), 0, CSSysUtil.dp2px(activity, 4F), CSSysUtil.dp2px(activity, 8F))
        }
        itemRoot.layoutParams = params
        time.text = b?.dateTime?.toString("HH:mm")
        time.isEnabled = b?.enable!!
        time.isChecked = b.dateTime!!.isEqual(sTitme)
        time.tag = b.dateTime
        time.setOnClickListener {
            sTitme = b.dateTime
            // Rebinding the whole list clears the check on the previously chosen slot.
            notifyDataSetChanged()
            // Adds the current lesson's duration, or 0 when none is selected. For example, 9:00
            // plus 45 minutes gives "9:45". The result is formatted as H:mm, while the button text
            // uses HH:mm.
            activity.sEndTime = sTitme!!.plusMinutes(activity.currentSelectLesson?.duration ?: 0).toString("H:mm")
            activity.currentTime = time.text.toString()
            activity.findViewById<TextView>(R.id.lesson_coach_a_time_selected).text = activity.getSelectTimeS("${sTitme!!.toString("H:mm")}-${activity.sEndTime}")

        }
    }

    override fun itemViewType(position: Int): Int {
        // The view type is read from activity.timeGridDate, not from this adapter's list.
        return activity.timeGridDate[position].emptyFlag!!
    }

    override fun getItemCount(): Int = activity.timeGridDate.size

    override fun emptyView(context: Context?): FrameLayout
            = CSViewUtils.createEmptyView(context!!, emptyResId = R.mipmap.icon_place_holder_sport_overview_empty)

    fun getItemOfPosition(position: Int): Int = list[position].tabIndex!!

    fun getPositionOfTime(tabIndex: Int): Int {
        // Returns the index of the first item with a matching tabIndex. It returns 0 when none
        // matches, which is the same result as a match at index 0.
        val bean = list.find { it.tabIndex != null && it.tabIndex == tabIndex }
        var pos = 0
        if (null != bean) {
            pos = list.indexOf(bean)
        }
        return pos
    }

}
