/*
 * Holds the wrapper row's header title, its "more" button, a nested RecyclerView and a container.
 * Each view is looked up once, when the holder is built.
 */
package cn.welviren.customer.adapter

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.widget.CSTextView

/* fm-main-home-page 公共RecyclerView wrapper holder */
internal class FMHPCommWrapperViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    val tvHeader = v.findViewById<CSTextView>(R.id.item_fmhp_recommend_wrapper_header)
    val tvHeaderBtnMore = v.findViewById<CSTextView>(R.id.item_fmhp_recommend_wrapper_btn_more)
    val childRv = v.findViewById<RecyclerView>(R.id.item_fmhp_recommend_wrapper_child)
    val childContainer = v.findViewById<FrameLayout>(R.id.item_fmhp_recommend_wrapper_child_container)
}
