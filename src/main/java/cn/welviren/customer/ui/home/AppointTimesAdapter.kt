/*
 * Renders the time-slot grid of the appointment screen, four slots per row, and handles slot
 * selection. Item count and view types come from fragment.timeGridDate, not from the list passed
 * in. Lock state, the current selection and lesson duration are read from shared fragment state.
 * Each slot is drawn as locked, enabled (selected or not) or disabled. Tapping an enabled slot
 * writes start and end times back to the fragment and redraws the whole grid.
 */
package cn.welviren.customer.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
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
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.widget.CSImageView

import java.util.ArrayList

/**
 * 预约：预约时间
 */

class AppointTimesAdapter(var fragment: FmAppointCurseFragment, context: Context, list: ArrayList<DateItem>)
    : UnicoRecyListEmptyAdapter<DateItem>(context, list, R.layout.item_lesson_times) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: UnicoViewsHolder?, b: DateItem?, position: Int, payloads: MutableList<Any>?) {
        val workImg = holder?.getView<AppCompatRadioButton>(R.id.lesson_time)
        val itemLayout = holder?.getView<ConstraintLayout>(R.id.item_root)
        val tag_lock = holder?.getView<CSImageView>(R.id.lesson_time_tag_locked)

        // Each cell gets fresh params on every bind: full width, 40dp tall, with an 8dp bottom
        // margin.
        val itemLayoutP = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                CSSysUtil.dp2px(fragment.requireContext(), 40f))
        // 每行4个，按所在列设置左右间距
        when (position.plus(1).rem(4)) {
            // The column comes from (position+1) rem 4. A result of 1 is the first column (right
            // gap only), 0 is the fourth column (left gap only), and anything else gets both gaps.
            // For example, position 5 gives 6 rem 4 = 2, a middle column.
            1 -> itemLayoutP.setMargins(0, 0, CSSysUtil.dp2px(fragment.requireContext(), 4f), CSSysUtil.dp2px(fragment.requireContext(), 8f))
            0 -> itemLayoutP.setMargins(CSSysUtil.dp2px(fragment.requireContext(), 4f), 0, 0, CSSysUtil.dp2px(fragment.requireContext(), 8f))
            else -> itemLayoutP.setMargins(CSSysUtil.dp2px(fragment.requireContext(), 4f), 0, CSSysUtil.dp2px(fragment.requireContext(), 4f), CSSysUtil.dp2px(fragment.requireContext(), 8f))
        }
        itemLayout!!.layoutParams = itemLayoutP
        // 数据展示
        b?.apply {
            workImg?.text = this.dateTime?.toString("HH:mm").orEmpty()
            // The tag keeps the slot's DateTime on the button.
            workImg?.tag = this.dateTime

            // 不可约的时段，开放限制，且其所对应的日序号和请求的日序号一样
            if (fragment.openReserveLimitDate != null
                    && fragment.currentSelectedDate != null
                    && fragment.openReserveLimitDate!!.isEqual(fragment.currentSelectedDate)) {
                // The lock applies to every slot of the day whose date equals
                // openReserveLimitDate, and it takes precedence over enable.
                tag_lock?.visibility = View.VISIBLE
                workImg?.background = rdr(R.drawable.shape_times_stroke1_f9f9f9)
                workImg?.setTextColor(fragment.rcolor(R.color.grey_999999))
            }
            // 可用
            else if (b.enable) {
                tag_lock?.visibility = View.GONE
                // A slot gets the selected look only when its time equals fragment.sTitme.
                workImg?.background = rdr(if (this.dateTime?.isEqual(fragment.sTitme) == true) R.mipmap.icon_times_selected else R.mipmap.icon_times_unselected)
                workImg?.setTextColor(fragment.rcolor(R.color.black_0c0c0c))
            }
            // 不可用
            else {
                tag_lock?.visibility = View.GONE
                workImg?.background = rdr(R.mipmap.icon_times_unenable)
                workImg?.setTextColor(fragment.rcolor(R.color.grey_999999))
            }

            // 点击
            workImg?.setOnClickListener {
                // 超过可预约开放日期限制，弹窗提示
                if (fragment.openReserveLimitDate != null
                        && fragment.currentSelectedDate != null
                        && fragment.openReserveLimitDate!!.isEqual(fragment.currentSelectedDate)) {
                    // Tapping a locked slot only shows this dialog with limitTime from
                    // openReserveLimitSettings; no selection is stored.
                    CSDialogSingleBtnTip
                            .with()
                            .center()
                            .message("该时段将在今天以下时间\n开放预约: ${fragment.openReserveLimitSettings?.limitTime}")
                            .title("温馨提示")
                            .show(fragment.childFragmentManager)
                }
                // 未限制开放日期
                else if (b.enable) {
                    // For example, 09:30 with a 60-minute lesson sets sEndTime to 10:30 and the
                    // label to getSelectTimeS of 9:30-10:30. A null lesson or duration counts as
                    // 0, so the end time equals the start.
                    fragment.sTitme = b.dateTime
                    fragment.sEndTime = fragment.sTitme!!.plusMinutes(fragment.currentSelectLesson?.duration ?: 0).toString("H:mm")
                    fragment.currentTime = workImg.text.toString()
                    fragment.view!!.findViewById<TextView>(R.id.lesson_coach_a_time_selected).text =
                            fragment.getSelectTimeS("${fragment.sTitme!!.toString("H:mm")}-${fragment.sEndTime}")
                    // A full redraw is needed so the previously selected slot loses its selected
                    // background.
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun itemViewType(position: Int): Int {
        // emptyFlag must be non-null here, or the !! throws.
        return fragment.timeGridDate[position].emptyFlag!!
    }

    override fun getItemCount(): Int {
        return fragment.timeGridDate.size
    }

    override fun emptyView(context: Context?): FrameLayout? {
        // The passed context must be non-null because of the !!.
        return CSViewUtils.createEmptyView(context!!, R.mipmap.icon_place_holder_sport_overview_empty)
    }
}
