/*
 * Renders label/value pairs as rows of the order detail screen, putting the label in the row
 * block's start text and the value in its end text.
 */
package cn.welviren.customer.ui.mine.order

import cn.welviren.customer.R
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSStandardRowBlock
import kotlin.Pair

class CheckoutInfoAdapter(
        activity: MineOrderDetailActivity,
        list: ArrayList<Pair<String, CharSequence>>
) : UnicoRecyAdapter<Pair<String, CharSequence>>(
        activity,
        list,
        R.layout.item_mine_order_detail_info_list
) {
    override fun convert(holder: UnicoViewsHolder?, itemData: Pair<String, CharSequence>?, position: Int, payloads: MutableList<Any>?) {
        // A null item or element becomes empty text, so a reused row does not keep the previous
        // item's text.
        holder?.getView<CSStandardRowBlock>(R.id.item_mine_order_detail_info_block)?.eleStart()?.text = itemData?.first ?: ""
        holder?.getView<CSStandardRowBlock>(R.id.item_mine_order_detail_info_block)?.eleEnd()?.text = itemData?.second ?: ""
    }
}
