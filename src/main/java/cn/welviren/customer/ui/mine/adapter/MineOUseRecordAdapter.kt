/*
 * Adapter over OtherUListBean records that shares the item_mem_use_record layout, but its convert
 * leaves the row views untouched. The base adapter gets the list and layout. emptyView supplies
 * the placeholder with the sport-overview empty icon and its "暂无数据" text.
 */
package cn.welviren.customer.ui.mine.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.mine.OtherUListBean
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder

class MineOUseRecordAdapter(c: Context, private val datas: ArrayList<OtherUListBean>)
    : UnicoRecyListEmptyAdapter<OtherUListBean>(c, datas, R.layout.item_mem_use_record) {

    var type = 0

    /**
     * Ignores position: every row reports type 1 while the list holds anything, and -1 when it is
     * empty.
     */
    override fun itemViewType(position: Int): Int = if (datas.size > 0) 1 else -1

    override fun getItemCount(): Int = datas.size

    override fun emptyView(context: Context?): FrameLayout? {
        return CSViewUtils.createEmptyView(
                context!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据"
        )
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: OtherUListBean?, position: Int) {
    }

    override fun convert(holder: UnicoViewsHolder?, b: OtherUListBean?, position: Int, payloads: List<Any>?) {

    }


}
