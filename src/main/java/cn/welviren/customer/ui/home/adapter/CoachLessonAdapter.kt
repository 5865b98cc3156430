/*
 * Binds coach entries into the same home lesson row layout as the other coach adapter, with three
 * differences. Here the price line is styled and toggled, label visibility is never changed, and
 * the view type depends only on whether the list has any data. Taps always open the coach detail
 * screen with LsnType.COACH, whatever screen hosts the list.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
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

class CoachLessonAdapter(
        c: Context,
        val datas: ArrayList<CoachLessonBean>
) : UnicoRecyListEmptyAdapter<CoachLessonBean>(c, datas, R.layout.item_main_home_lesson) {

    override fun convert(holder: UnicoViewsHolder?, item: CoachLessonBean?, position: Int, payloads: MutableList<Any>) {

        val statusLsnTag = holder!!.getView(R.id.main_lesson_status) as CSTextView
        val lesName = holder.getView(R.id.main_lesson_name) as CSTextView
        val lesIcon = holder.getView(R.id.main_lesson_image) as CSImageView
        val lsnLabel = holder.getView(R.id.main_buy_middle) as CSTextView
        // The view is cast to a nullable type, so the price calls below use safe calls and do
        // nothing when no view is returned for this id.
        val lesPrise = holder.getView(R.id.main_lesson_type_bottom) as CSTextView?
        val lsnLessNum = holder.getView(R.id.main_lesson_less_num) as CSTextView
        val lsnGrade = holder.getView(R.id.main_lesson_tag) as CSTextView

        lsnLessNum.visibility = GONE
        lsnGrade.visibility = if (item!!.coachTagIsVisible()) VISIBLE else GONE

        statusLsnTag.visibility = GONE
        lsnGrade.text = item.level
        lesName.text = item.nickName
        lsnLabel.text = item.labels

        // INVISIBLE, not GONE, keeps the price's space when classCount is 0, so row height stays
        // the same; a classCount of 2 shows the price.
        lesPrise?.visibility = if (item.classCount>0) VISIBLE else INVISIBLE
        lesPrise?.text = item.bottomPrice ?: ""
        lesPrise?.setTextColor(Color.parseColor("#FFF13C3B"))
        lesPrise?.setBackgroundColor(Color.parseColor("#FFFFFF"))

        CSImageLoader.display(lesIcon, Uri.parse(item.coachPic ?: ""), item.coachSexDefaultHeader, false, true, 8)
    }

    override fun itemViewType(position: Int): Int {
        // The result ignores position: any non-empty list gives type 1, and an empty list gives
        // -1.
        return if (datas.size > 0) 1 else -1
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun emptyView(context: Context?): FrameLayout {
        return CSViewUtils.createEmptyView(context!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据")
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: CoachLessonBean?, position: Int) {
        context.startActivity(MainCoachDetailActivity.obtain(context, lsnType = LsnType.COACH, coachId = item!!.id))
    }
}
