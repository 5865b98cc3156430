/*
 * Binds each coach or lesson row of the appointment list from a CoachLessonBean: cover image,
 * level badge, name, a styled price line, lesson count, labels and description. Row view types are
 * read from fragment.datas rather than the list handed to the base adapter, so the two must stay
 * index-aligned. The empty view is built from the fragment's context. Tapping a row opens
 * MainCoachDetailActivity for the item's id with the fragment's lsnType.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

import java.util.ArrayList

/**
 * 预约：预约课程 / 教练列表
 */

class AppointCoachLessonAdapter(
        var fragment: FmAppointCurseFragment,
        context: Context,
        list: ArrayList<CoachLessonBean>)
    : UnicoRecyListEmptyAdapter<CoachLessonBean>(context, list, R.layout.item_main_buy_coach_list) {

    /**
     * Runs on every bind and recycled rows keep old state, so each optional view has its
     * visibility set in both branches.
     */
    override fun convert(holder: UnicoViewsHolder?, item: CoachLessonBean?, position: Int, payloads: MutableList<Any>?) {
        // Gives every row a 10dp top gap by editing the view's existing margin params.
        holder?.itemView?.layoutParams =
                (holder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    this.topMargin = CSSysUtil.dp2px(context, 10f)
                }

        val cover = holder?.getView<CSImageView>(R.id.item_mbc_cover)
        val level = holder?.getView<CSTextView>(R.id.item_mbc_coach_level)
        val name = holder?.getView<CSTextView>(R.id.item_mbc_coach_name)
        val c_price = holder?.getView<CSTextView>(R.id.item_mbc_coach_price)
        val c_seller_lsn_count_con = holder?.getView<View>(R.id.item_mbc_coach_seller_lsn_count_container)
        val c_seller_lsn_count = holder?.getView<CSTextView>(R.id.item_mbc_coach_seller_lsn_count)
        val c_seller_lsn_count_emp = holder?.getView<View>(R.id.item_mbc_coach_seller_lsn_count_empty)
        val c_labels = holder?.getView<CSTextView>(R.id.item_mbc_coach_labels)
        val c_desc = holder?.getView<CSTextView>(R.id.item_mbc_coach_desc)

        // The level badge is hidden when level is null or empty.
        val hasLevel = !item?.level.isNullOrEmpty()
        if (hasLevel) {
            level?.visibility = View.VISIBLE
            level?.text = item?.level
        } else level?.visibility = View.GONE

        // A null coachPic is parsed as an empty string, and the image is drawn with radiusCorner
        // 8.
        if (cover != null && item != null) {
            CSImageLoader.display(cover,
                    Uri.parse(item.coachPic.orEmpty()),
                    item.coachSexDefaultHeader,
                    isCorner = true,
                    radiusCorner = 8)
        }

        name?.text = item?.nickName.orEmpty()

        // The price line has three parts: a 12sp bold red yen sign, a 16sp bold red number in the
        // DIN bold font, then the unstyled suffix 起/节. For example, price 99 reads as the yen
        // sign, then 99 as formatted by formatNum, then 起/节.
        val sb = SpannableStringBuilder()
        val simb = SpannableString("\u00A5")
        simb.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 12f)), 0, simb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        simb.setSpan(ForegroundColorSpan(fragment.rcolor(R.color.red_f13c3b)), 0, simb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        simb.setSpan(StyleSpan(Typeface.BOLD), 0, simb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(simb)

        // A null price falls back to 0 before formatting.
        val sim = SpannableString(CSSysUtil.formatNum((item?.price ?: 0).toDouble()))
        sim.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 16f)), 0, sim.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sim.setSpan(ForegroundColorSpan(fragment.rcolor(R.color.red_f13c3b)), 0, sim.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sim.setSpan(StyleSpan(Typeface.BOLD), 0, sim.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The font resource is looked up on every bind and passed to CsSpanTypeface with the same
        // 16sp size as the number.
        val m_20fontTypeface = ResourcesCompat.getFont(this@AppointCoachLessonAdapter.context, R.font.din_bold_alternate)
        sim.setSpan(CsSpanTypeface("", m_20fontTypeface, CSSysUtil.sp2px(context, 16f)), 0, sim.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(sim)

        sb.append("起/节")
        c_price?.text = sb

        // 课次
        val classCount = item?.classCount ?: 0
        // A positive count shows the container with text such as 3 followed by the unit_lesson
        // string. A zero or null count shows the empty placeholder instead.
        if (classCount > 0) {
            c_seller_lsn_count_con?.visibility = View.VISIBLE
            c_seller_lsn_count_emp?.visibility = View.GONE
            val count = SpannableString("${(item?.classCount ?: 0)}${fragment.rstr(R.string.unit_lesson)}")
            c_seller_lsn_count?.text = count
        } else {
            c_seller_lsn_count_con?.visibility = View.GONE
            c_seller_lsn_count_emp?.visibility = View.VISIBLE
        }

        // 标签
        if (!item?.label.isNullOrEmpty()) {
            c_labels?.visibility = View.VISIBLE
            c_labels?.text = item?.labels
        }
        else {
            c_labels?.visibility = View.GONE
        }

        // desc
        c_desc?.text = item?.selfDesc() ?: ""
    }

    override fun itemViewType(position: Int): Int {
        // The view type is the emptyFlag of fragment.datas at this position, defaulting to 0, so
        // the position must be in range for fragment.datas.
        return fragment.datas[position].emptyFlag ?: 0
    }

    override fun emptyView(context: Context?): FrameLayout? {
        // The context parameter is ignored; the view is built from the fragment's context.
        return CSSysUtil.attachListEmptyView(fragment.requireContext())
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: CoachLessonBean?, position: Int) {
        // A missing item id falls back to 0L.
        fragment.apply {
            startActivity(MainCoachDetailActivity.obtain(
                    requireContext(), lsnType, item?.id ?: 0L))
        }
    }
}
