/*
 * Holds the views of one grouped asset-board row: a header text, a nested child RecyclerView and a
 * FrameLayout container, all looked up once when the holder is built.
 */
package cn.welviren.customer.ui.mine

import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.widget.CSTextView

/**
 * 资产看板分组条目: 标题与子列表
 */
internal class AssetCommWrapperViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    val tvHeader = v.findViewById<CSTextView>(R.id.item_mine_asset_board_content_wrapper_header)
    val childRv = v.findViewById<RecyclerView>(R.id.item_mine_asset_board_content_wrapper_child)
            .apply {
                // A vertical LinearLayoutManager is set here, so binding code only needs to attach
                // a child adapter.
                layoutManager = LinearLayoutManager(v.context)
            }
    val childContainer = v.findViewById<FrameLayout>(R.id.item_mine_asset_board_content_wrapper_child_container)
}
