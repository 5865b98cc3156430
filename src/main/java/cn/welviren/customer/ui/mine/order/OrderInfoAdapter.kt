/*
 * Binds label/value pairs into order-detail rows, like the checkout list but with a grey label and
 * a value that can hold clickable spans. Values are CharSequence, so callers may pass styled or
 * linked text.
 */
package cn.welviren.customer.ui.mine.order

import android.text.method.LinkMovementMethod
import cn.welviren.customer.R
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSStandardRowBlock
import kotlin.Pair

class OrderInfoAdapter(
        private val activity: MineOrderDetailActivity,
        list: ArrayList<Pair<String /*key*/, CharSequence /*value*/>>
) : UnicoRecyAdapter<Pair<String, CharSequence>>(
        activity,
        list,
        R.layout.item_mine_order_detail_info_list
) {
    override fun convert(
            holder: UnicoViewsHolder?,
            itemData: Pair<String, CharSequence>?,
            position: Int,
            payloads: MutableList<Any>?
    ) {
        // The color is set on every bind because rows are reused across items.
        holder?.getView<CSStandardRowBlock>(R.id.item_mine_order_detail_info_block)?.eleStart()?.setTextColor(activity.rcolor(R.color.grey_999999))
        holder?.getView<CSStandardRowBlock>(R.id.item_mine_order_detail_info_block)?.eleStart()?.text = itemData?.first ?: ""
        holder?.getView<CSStandardRowBlock>(R.id.item_mine_order_detail_info_block)?.eleEnd()?.text = itemData?.second ?: ""
        // LinkMovementMethod lets clickable spans in the value respond to taps; without it the
        // spans still draw but taps do nothing.
        holder?.getView<CSStandardRowBlock>(R.id.item_mine_order_detail_info_block)?.eleEnd()?.movementMethod = LinkMovementMethod.getInstance()
    }
}
