/*
 * Shows a horizontal row of group member avatars that overlap each other. All items but the last
 * get a negative right margin, so the look depends on which item is last. That is why addData
 * redraws everything after inserting at the front.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.SCHEGroupHeaderBean
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.widget.CSUserAvatar

import java.util.ArrayList

class GroupHeaderAdapter(
        val context: Context,
        val data: ArrayList<SCHEGroupHeaderBean>
) : RecyclerView.Adapter<GroupHeaderAdapter.HeaderHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_group_member_list, parent, false)
        return HeaderHolder(v)
    }

    override fun getItemCount() = data.size

    /**
     * The new member goes first in the list, and a full refresh rebinds every row's margin.
     */
    fun addData(headerUrl: SCHEGroupHeaderBean) {
        data.add(0, headerUrl)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: HeaderHolder, position: Int) {
        holder.ivMemberHeader.loadHeader(data[position].memberAvatar, data[position].sexDefaultCHeader)
        // The last item has no overlap. Every earlier item gets a right margin of -9dp, so the
        // next avatar is drawn over it.
        if (position == data.size - 1) {
            setMargins(holder.headerRoot, 0, 0, 0, 0)
        } else {
            // Avatars overlap each other, except for the last one
            setMargins(holder.headerRoot, 0, 0, CSSysUtil.dp2px(context,-9f), 0)
        }
    }

    /**
     * Margins change only when the parent gives MarginLayoutParams, otherwise the call does
     * nothing. requestLayout applies the new values.
     */
    private fun setMargins(v: View, l: Int, t: Int, r: Int, b: Int) {
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(l, t, r, b)
            v.requestLayout()
        }
    }


    /**
     * Looks up the avatar's frame and avatar view once per holder for reuse in binding.
     */
    class HeaderHolder(v: View) : RecyclerView.ViewHolder(v) {
        val headerRoot: FrameLayout = v.findViewById(R.id.fl_header_root)
        val ivMemberHeader: CSUserAvatar = v.findViewById(R.id.cs_member_avatar)
    }

}
