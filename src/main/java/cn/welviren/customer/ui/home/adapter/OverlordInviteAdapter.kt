/*
 * Shows invite records as a header row at position 0 above one row per bean. Each bean's emptyFlag
 * doubles as its view type: -1 inflates a placeholder layout, 999 is reserved for the header, and
 * any other value gives a record row. Because the header shifts every row down by one, binding
 * reads datas[position - 1].
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.welviren.customer.R
import cn.welviren.customer.bean.home.OverlordInviteBean
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.BaseViewHolder
import cn.welviren.customer.widget.CSTextView

open class OverlordInviteAdapter(val c: Context?, val datas: ArrayList<OverlordInviteBean>) : BaseRecyclerViewAdapter() {

    private val TAG = javaClass.simpleName
    private val inflater: LayoutInflater


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        when (viewType) {
            -1 -> return VhEmpty(inflater.inflate(R.layout.item_overlord_empty, parent, false))
            999 -> return VhHeader(inflater.inflate(R.layout.item_invite_record_header, parent, false))
        }
        return VhCont(inflater.inflate(R.layout.item_invite_record, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is VhHeader) {
            val itemInviteHeaderNum: CSTextView = holder.itemView.findViewById(R.id.overlord_header_num)
            // The friend count is written only when the first bean is not the -1 placeholder;
            // otherwise the header keeps its layout text.
            if (datas.size > 0 && datas[0].emptyFlag != -1)
                itemInviteHeaderNum.text = "已有${datas.size}位好友领取"
        } else if (holder is VhCont) {
            val pos = position - 1
            val b = datas[pos]
            val item: View = holder.itemView
            val itemInviteMobile: CSTextView = item.findViewById(R.id.item_overlord_mobile)
            val itemInviteStore: CSTextView = item.findViewById(R.id.item_overlord_store)
            val itemInviteTime: CSTextView = item.findViewById(R.id.item_overlord_time)
            itemInviteMobile.text = b.subMobile
            itemInviteStore.text = b.storeName
            itemInviteTime.text = b.formatTime
        }
    }

    override fun getItemCount(): Int {
        // One extra slot holds the header, so 3 beans give 4 rows, and an empty list still shows
        // the header alone.
        return datas.size + 1
    }

    // Position 0 is the header; the other rows take the bean's empty flag as their type
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 999 else if (datas.size > 0) datas[position - 1].emptyFlag else -1
    }

    /**
     * Overridable click hook with an empty body; nothing in this adapter calls it.
     */
    open fun clickItemEvent(holder: BaseViewHolder, b: OverlordInviteBean, p: Int) {}

    init {
        inflater = LayoutInflater.from(c)
    }

    private inner class VhHeader(v: View) : BaseViewHolder(v)
    private inner class VhCont(v: View) : BaseViewHolder(v)
    private inner class VhEmpty(v: View) : BaseViewHolder(v)

}
