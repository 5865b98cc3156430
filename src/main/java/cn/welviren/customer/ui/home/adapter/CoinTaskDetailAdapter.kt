/*
 * Shows coin task detail rows by writing each row's start and end values into two text views. The
 * shared list base class calls itemViewType for each row's type and uses emptyView for the
 * placeholder, which pairs an empty-state image with a prompt to go do tasks and earn coins.
 * Tapping a row does nothing.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.view.View

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.CoinDetailListBean
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSTextView

import java.util.ArrayList

/**
 * Description :    圈币任务明细适配器
 */
class CoinTaskDetailAdapter(
        val cont: Context,
        val datas: ArrayList<CoinDetailListBean>
) : UnicoRecyListEmptyAdapter<CoinDetailListBean>(cont, datas, R.layout.item_coin_detail) {


    override fun convert(holder: UnicoViewsHolder?, item: CoinDetailListBean?, position: Int, payloads: MutableList<Any>?) {
        // Both the holder and the item are force-unwrapped, so a null from the base class throws
        // here rather than leaving the row blank.
        holder!!.itemView.findViewById<CSTextView>(R.id.item_coin_d_start).text = item!!.startValue
        holder.itemView.findViewById<CSTextView>(R.id.item_coin_d_end).text = item.endValue
    }

    /**
     * The view type comes straight from the row's emptyFlag, and a row whose flag is null throws
     * here.
     */
    override fun itemViewType(position: Int) = datas[position].emptyFlag!!


    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: CoinDetailListBean?, position: Int) {

    }


    /**
     * The context is force-unwrapped, so the placeholder needs a non-null context.
     */
    override fun emptyView(context: Context?) =
            CSViewUtils.createEmptyView(context!!, R.mipmap.icon_place_holder_sport_overview_empty, "您还未获得圈币，去做任务获得吧~")

}
