/*
 * Read-only list that shows each MembershipMidBean's top and bottom as the start and end text of a
 * CSStandardRowBlock row; taps are ignored, and an empty list yields view type -1 with a "暂无数据"
 * placeholder.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.MembershipMidBean
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSStandardRowBlock

/**
 * 更多限制相关信息
 */
class MembershipOLimitAdapter(cc: Context,val datas:ArrayList<MembershipMidBean>):UnicoRecyListEmptyAdapter<MembershipMidBean>(cc,datas, R.layout.item_row_bar) {

    override fun convert(h: UnicoViewsHolder?, c: MembershipMidBean?, pos: Int, pays: MutableList<Any>?) {

        // A null holder throws here, while a null bean or field just leaves both texts empty.
        val line: CSStandardRowBlock = h!!.itemView.findViewById(R.id.item_order_limit)
        line.eleStartText (c?.top?:"")
        line.eleEndText (c?.bottom?:"")

    }

    override fun getItemCount(): Int = datas.size

    override fun itemViewType(position: Int): Int = if (datas.size>0) 1 else -1

    override fun itemClickObtain(h: UnicoViewsHolder?, v: View?, t: MembershipMidBean?, p: Int) {

    }

    override fun emptyView(cc: Context?): FrameLayout = CSViewUtils.createEmptyView(cc!!,R.mipmap.icon_place_holder_sport_overview_empty,"暂无数据")

}
