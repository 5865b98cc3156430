/*
 * Backs a list of DateItem rows using the item_lesson_times layout. It reports the row count from
 * datas, a view type of 1 while datas holds anything and -1 otherwise, and an empty-state view
 * built from a placeholder image and a short message; that view needs a non-null context.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.DateItem
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder

class LessonTimesAdapter(c: Context, val datas: ArrayList<DateItem>) : UnicoRecyListEmptyAdapter<DateItem>(c, datas, R.layout.item_lesson_times) {
    override fun itemViewType(position: Int): Int = if (datas.size > 0) 1 else -1

    override fun getItemCount(): Int = datas.size

    override fun emptyView(context: Context?): FrameLayout {
        return CSViewUtils.createEmptyView(context!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据")
    }

    override fun convert(holder: UnicoViewsHolder?, item: DateItem?, position: Int, payloads: MutableList<Any>?) {

    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: DateItem?, position: Int) {


    }
}
