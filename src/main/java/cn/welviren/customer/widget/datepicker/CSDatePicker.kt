/*
 * Builds an AlertDialog holding a spinner DatePicker over a 24-hour TimePicker. Both are started
 * from one Calendar clamped into the allowed range. The time picker is hidden unless precise time
 * was asked for. On OK the picker values are turned back into milliseconds. The setters take
 * effect only on the next show call, because show reads them when it builds the views.
 */
package cn.welviren.customer.widget.datepicker

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TimePicker
import java.util.Calendar

/**
 * Date (and optionally time) picker dialog limited to [startMillis]..[endMillis]. OK hands the
 * picked moment, in milliseconds, to [callback]. Times given as text use "yyyy-MM-dd HH:mm".
 */
class CSDatePicker(
    private val context: Context,
    private val callback: (Long) -> Unit,
    private val startMillis: Long,
    private val endMillis: Long
) {

    /**
     * Both bounds are parsed with the same pattern used by show(String), so text bounds and text
     * start times must share that format.
     */
    constructor(context: Context, callback: (Long) -> Unit, start: String, end: String) :
            this(context, callback, CSDateUtils.str2Date(start, PATTERN), CSDateUtils.str2Date(end, PATTERN))

    private var title: String = ""
    private var scrollLoop = true
    private var canShowPreciseTime = false

    fun setTitle(title: String) {
        this.title = title
    }

    /** Whether the wheels wrap around from their last value to their first. */
    fun setScrollLoop(loop: Boolean) {
        scrollLoop = loop
    }

    /** Whether hours and minutes are picked as well as the date. */
    fun setCanShowPreciseTime(show: Boolean) {
        canShowPreciseTime = show
    }

    fun show(time: String) = show(CSDateUtils.str2Date(time, PATTERN))

    /** Opens the dialog at [time], moved into the allowed range. */
    fun show(time: Long) {
        // With the end before the start the range collapses to the start, since coerceIn would
        // throw for a lower bound above the upper. For example, start 1000 and end 500 gives 1000
        // for any time.
        val cal = Calendar.getInstance().apply { timeInMillis = time.coerceIn(startMillis, maxOf(startMillis, endMillis)) }
        val datePicker = DatePicker(context).apply {
            calendarViewShown = false
            spinnersShown = true
            // minDate is set before maxDate and maxDate is never below it, so the pair is never
            // inverted.
            minDate = startMillis
            maxDate = maxOf(startMillis, endMillis)
            updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        }
        val timePicker = TimePicker(context).apply {
            setIs24HourView(true)
            hour = cal.get(Calendar.HOUR_OF_DAY)
            minute = cal.get(Calendar.MINUTE)
            visibility = if (canShowPreciseTime) View.VISIBLE else View.GONE
        }
        // Applied after the pickers exist, so the wrap setting reaches the NumberPicker wheels
        // inside them.
        setWrap(datePicker)
        setWrap(timePicker)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(datePicker)
            addView(timePicker)
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(content)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val picked = Calendar.getInstance().apply {
                    // clear() zeroes every field, so seconds and milliseconds are 0. Without the
                    // time wheels the result is midnight of the picked day.
                    clear()
                    set(datePicker.year, datePicker.month, datePicker.dayOfMonth)
                    if (canShowPreciseTime) {
                        set(Calendar.HOUR_OF_DAY, timePicker.hour)
                        set(Calendar.MINUTE, timePicker.minute)
                    }
                }
                callback(picked.timeInMillis)
            }
            .show()
    }

    /**
     * Walks the view tree depth first and sets wrapping on each NumberPicker it finds at any
     * depth.
     */
    private fun setWrap(v: View) {
        if (v is NumberPicker) v.wrapSelectorWheel = scrollLoop
        if (v is ViewGroup) for (i in 0 until v.childCount) setWrap(v.getChildAt(i))
    }

    companion object {
        private const val PATTERN = "yyyy-MM-dd HH:mm"
    }
}
