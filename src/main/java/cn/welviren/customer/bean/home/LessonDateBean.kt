/*
 * Holds one selectable date chip, whose text color follows its selection state and which can check
 * itself against used dates.
 */
package cn.welviren.customer.bean.home

import android.graphics.Color

import cn.welviren.customer.widget.datepicker.CSDateUtils

import java.util.ArrayList

class LessonDateBean(
        var date: String,
        var week: String,
        var isSelected: Boolean) {
    val weekC: Int get() {
        return Color.parseColor(if (isSelected) "#FF0C0C0C" else "#FF999999")
    }

    fun isUsedDate(usedDate: ArrayList<String>): Boolean {
        for (tDate in usedDate) {
            // Reformats each entry with the MM月dd日 and yyyy-MM-dd patterns before comparing it
            // with date; an empty list returns false.
            val usedDateConverter = CSDateUtils.getStrDate(tDate, "MM月dd日", "yyyy-MM-dd")
            if (this.date == usedDateConverter) {
                return true
            }
        }
        return false
    }
}
