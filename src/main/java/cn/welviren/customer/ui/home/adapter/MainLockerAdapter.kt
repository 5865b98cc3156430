/*
 * Binds a list of OtherLockerBean into rows built from item_locker_list, each showing the area
 * name and bottom price. Each row's item_locker_s text opens MainlockerTActivity with the row's
 * areaId and areaName as extras. The row's view type comes from the bean's emptyFlag, and
 * CSViewUtils supplies the placeholder view used when there is no data.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.OtherLockerBean
import cn.welviren.customer.ui.home.other.MainlockerTActivity
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSTextView

class MainLockerAdapter(c: Context, val datas: ArrayList<OtherLockerBean>)
    : UnicoRecyListEmptyAdapter<OtherLockerBean>(c, datas, R.layout.item_locker_list) {
    @Throws(Exception::class)
    override fun convert(holder: UnicoViewsHolder?, b: OtherLockerBean?, position: Int, payloads: List<Any>?) {
        val vs = holder!!.itemView
        val name = vs.findViewById<CSTextView>(R.id.item_locker_name)
        val price = vs.findViewById<CSTextView>(R.id.item_locker_price)
        val goto = vs.findViewById<CSTextView>(R.id.item_locker_s)
        b?.run {
            name.text = this.areaName ?: ""
            price.text = this.bottomPrice
        }
        // The listener captures b, so if the bean is null the extras fall back to an empty areaId
        // and the default title string "更衣柜".
        goto.setOnClickListener {
            context.startActivity(
                    MainlockerTActivity.obtain(context)
                            .putExtra("areaId", b?.areaId ?: "")
                            .putExtra("areaName", b?.areaName ?: "更衣柜")
            )
        }
    }

    @Throws(Exception::class)
    override fun itemViewType(position: Int): Int {
        // A null emptyFlag maps to -1; otherwise the bean's own flag becomes the view type.
        return datas[position].emptyFlag ?: -1
    }

    override fun getItemCount(): Int {
        // One row per bean, with no extra header or footer rows.
        return datas.size
    }

    override fun emptyView(context: Context?): FrameLayout {
        return CSViewUtils.createEmptyView(context!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据")
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: OtherLockerBean?, position: Int) {}

}
