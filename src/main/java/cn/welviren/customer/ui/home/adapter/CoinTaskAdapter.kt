/*
 * Supplies coin task rows from a CoinTaskListBean list, using the item_coin_task layout and an
 * empty-state placeholder built by CSViewUtils. The view type of each row is read from the bean's
 * emptyFlag in the inherited list.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.CoinTaskListBean
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

class CoinTaskAdapter(
        val cont: Context,
        val datas: ArrayList<CoinTaskListBean>
) : UnicoRecyListEmptyAdapter<CoinTaskListBean>(cont, datas, R.layout.item_coin_task) {
    /**
     * Holds the simple name of the runtime class, computed once for each instance.
     */
    val TAG = javaClass.simpleName

    override fun convert(holder: UnicoViewsHolder?, item: CoinTaskListBean?, position: Int, payloads: MutableList<Any>) {
        val progress = holder!!.getView(R.id.item_task_progress) as ProgressBar
        val icon = holder.getView(R.id.item_coin_tag_ic) as CSImageView
        val type = holder.getView(R.id.item_coin_task) as CSTextView
        val desc = holder.getView(R.id.item_coin_task_des) as CSTextView
        val unit = holder.getView(R.id.item_coin_unit) as CSTextView
        val coin = holder.getView(R.id.item_coin_get) as CSTextView
    }

    override fun itemViewType(position: Int): Int {
        // Reads emptyFlag from the inherited list by row position, so position must fall inside
        // that list and the flag decides which view type the row gets.
        return list[position].emptyFlag
    }

    override fun emptyView(context: Context?): FrameLayout {
        return CSViewUtils.createEmptyView(context!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无任务")
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: CoinTaskListBean?, position: Int) {

    }
}
