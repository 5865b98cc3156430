/*
 * Binds coach entries from a CoachLessonBean list into the shared home lesson row layout, and
 * opens the coach detail screen when a row is tapped. convert fills each recycled row,
 * itemViewType reads each bean's emptyFlag, and emptyView supplies the placeholder used by the
 * base adapter. The lsnType given at construction is COACH unless overridden. Apart from the list,
 * it is the only state the adapter keeps, and it is passed to the detail screen on every click.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.ui.home.LsnType
import cn.welviren.customer.ui.home.MainCoachDetailActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

class CoachBLessonAdapter(
    c: Context,
    val datas: ArrayList<CoachLessonBean>,
    val lsnType:LsnType = LsnType.COACH
) : UnicoRecyListEmptyAdapter<CoachLessonBean>(c, datas, R.layout.item_main_home_lesson)
{

    override fun convert(holder: UnicoViewsHolder?, item: CoachLessonBean?, position: Int, payloads: MutableList<Any>) {
        val statusLsnTag = holder!!.getView(R.id.main_lesson_status) as CSTextView
        val lsnCount = holder.getView(R.id.main_lesson_count) as CSTextView
        val lesName = holder.getView(R.id.main_lesson_name) as CSTextView
        val lesIcon = holder.getView(R.id.main_lesson_image) as CSImageView
        val lsnLabel = holder.getView(R.id.main_buy_middle) as CSTextView
        val lesPrise = holder.getView(R.id.main_lesson_type_bottom) as CSTextView
        val lsnLessNum = holder.getView(R.id.main_lesson_less_num) as CSTextView
        val lsnGrade = holder.getView(R.id.main_lesson_tag) as CSTextView

        // The remaining-count and status views of the shared layout are hidden on every bind, so
        // recycled rows never show them.
        lsnLessNum.visibility = GONE
        lsnGrade.visibility = if (item!!.coachTagIsVisible()) VISIBLE else GONE
        statusLsnTag.visibility = GONE

        lsnGrade.text = item.level
        lesName.text = item.nickName
        // The labels string sets its own visibility: an empty string hides the label, and any text
        // shows it.
        lsnLabel.visibility = if (item.labels.isNotEmpty()) VISIBLE else GONE
        lsnLabel.text = item.labels
        // Visibility follows classCount, but the text shown is cumulativeCount. For example,
        // classCount 0 hides the row, while classCount 3 shows whatever cumulativeCount holds.
        lsnCount.visibility = if (item.classCount > 0) VISIBLE else GONE
        lsnCount.text = item.cumulativeCount
        lesPrise.text = item.bottomPrice
        lesPrise.setBackgroundColor(Color.parseColor("#FFFFFF"))

        CSImageLoader.display(lesIcon, Uri.parse(item.coachPic ?: ""), item.coachSexDefaultHeader, false, true, 8)
    }

    override fun itemViewType(position: Int): Int {
        // Each bean sets its own view type, so every element needs a non-null emptyFlag or this
        // line throws.
        return datas[position].emptyFlag!!
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun emptyView(context: Context?): FrameLayout {
        return CSViewUtils.createEmptyView(context!!, R.mipmap.icon_data_empty, "暂无私教课")
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: CoachLessonBean?, position: Int) {
        context.startActivity(MainCoachDetailActivity.obtain(context, lsnType = lsnType, coachId = item!!.id))
    }
}
