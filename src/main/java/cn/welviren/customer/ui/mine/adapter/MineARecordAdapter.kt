/*
 * Adapts a list of admission records on top of UnicoRecyListEmptyAdapter and supplies a
 * placeholder view with an icon and text for when the list is empty. The item count is exactly the
 * list size, and the view type switches on whether records exist. The row binding and click hooks
 * have empty bodies.
 */
package cn.welviren.customer.ui.mine.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import cn.welviren.customer.R
import cn.welviren.customer.bean.mine.RecordBean
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder

class MineARecordAdapter(
        c: Context,
        val datas: ArrayList<RecordBean>
) : UnicoRecyListEmptyAdapter<RecordBean>(c, datas, R.layout.item_mem_addmission_record) {

    var type: Int = 0

    override fun itemViewType(position: Int): Int {
        // Returns 1 when any record exists, else -1.
        return if (datas.size > 0) 1 else -1
    }

    /**
     * No extra slot, so an empty list reports zero rows.
     */
    override fun getItemCount(): Int {
        return datas.size
    }

    override fun convert(holder: UnicoViewsHolder, b: RecordBean, position: Int, payloads: List<Any>) {
    }

    override fun itemClickObtain(holder: UnicoViewsHolder, view: View, item: RecordBean, position: Int) {

    }

    override fun emptyView(context: Context?): FrameLayout {
        // The !! throws if context is null.
        return CSViewUtils.createEmptyView(
                context!!,
                R.mipmap.icon_place_holder_sport_overview_empty,
                "暂无数据")
    }
}
