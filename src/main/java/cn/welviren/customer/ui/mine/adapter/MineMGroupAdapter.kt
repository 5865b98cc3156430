/*
 * Lists team members, each row showing a circular avatar, a name and subMobile, with the avatar
 * placeholder taken from the member's sexDefault. The empty state shows a sport-overview
 * placeholder image and a no-team-members tip.
 */
package cn.welviren.customer.ui.mine.adapter

import android.content.Context
import android.net.Uri
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.BaseMemberBean
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

/**
 * 团队成员
 */
class MineMGroupAdapter(c: Context, val datas: ArrayList<BaseMemberBean>)
    : UnicoRecyListEmptyAdapter<BaseMemberBean>(c, datas, R.layout.item_mine_m_group) {

    override fun convert(holder: UnicoViewsHolder?, b: BaseMemberBean?, position: Int, payloads: MutableList<Any>) {
        holder!!
        val header: CSImageView = holder.getView(R.id.mine_m_group_header) as CSImageView
        val name: CSTextView = holder.getView(R.id.mine_m_m_name) as CSTextView
        val mobile: CSTextView = holder.getView(R.id.mine_m_mobile) as CSTextView
        // Rows bind only for a non-null item. A null memberAvatar is passed as an empty string,
        // and sexDefault.avatar is the placeholder.
        b?.let {
            CSImageLoader.display(header,
                    Uri.parse(b.memberAvatar ?: ""),
                    b.sexDefault.avatar,
                    isCircle = true)
            name.text = it.name
            mobile.text = it.subMobile
        }
    }

    override fun itemViewType(position: Int): Int {
        // Rows are type 1 whenever datas has entries; -1 is returned only when datas is empty.
        return if (datas.isNotEmpty()) 1 else -1
    }

    /**
     * The count follows datas exactly, so row positions match list indexes.
     */
    override fun getItemCount(): Int = this.datas.size

    override fun emptyView(context: Context?): FrameLayout? {
        return CSViewUtils.createEmptyView(context!!,
                R.mipmap.icon_place_holder_sport_overview_empty,
                "暂无团队成员")
    }

}
