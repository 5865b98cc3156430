package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.MSupportAreasListBean
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSTextView

class MSupportAreasListAdapter (c:Context, val datas:ArrayList<MSupportAreasListBean>)
    :UnicoRecyListEmptyAdapter<MSupportAreasListBean>(c,datas,R.layout.item_m_vip_areas_list){
    override fun convert(holder: UnicoViewsHolder?, item: MSupportAreasListBean?, position: Int, payloads: MutableList<Any>?) {

        // The non-null cast throws if holder is null and smart-casts it for the next lookup.
        val tvStoreName = holder?.getView(R.id.item_store_vip_name) as CSTextView
        val tvStoreAddr = holder.getView(R.id.item_store_address) as CSTextView

        // Throws on a null item, so every row needs a bean.
        item!!

        tvStoreName.text = item.storeName

    }

    /**
     * Reads the base adapter's list for the emptiness test, while the row count comes from datas.
     */
    override fun itemViewType(position: Int): Int = if (list.size > 0) 1 else -1

    override fun getItemCount(): Int = datas.size

    override fun emptyView(context: Context?): FrameLayout {
        return CSViewUtils.createEmptyView(context!!,R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据")
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MSupportAreasListBean?, position: Int) {

    }
}
