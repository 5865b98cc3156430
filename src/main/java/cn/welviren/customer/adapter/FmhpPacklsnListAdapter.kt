/*
 * Shows the home page's "热门课程包" section as one outer row holding a vertical nested list of course
 * pack rows. Binding sets the header and a "more" link to the purchase screen in pack mode, and it
 * turns the child container into a white rounded card with margins and elevation. It then attaches
 * a child adapter over `datas` that fills each row from a `PackGroupLessonBean`. Tapping a row
 * opens the pack detail screen for that pack's id.
 */
package cn.welviren.customer.adapter

import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.bean.PackGroupLessonBean
import cn.welviren.customer.ui.home.MainBuyActivity
import cn.welviren.customer.ui.home.MainBuyType
import cn.welviren.customer.ui.home.packlsn.PackLsnDetailActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

/**
 * Description: 首页 - 课程包列表
 */

open class FmhpPacklsnListAdapter(
        val c: Context,
        val datas: ArrayList<PackGroupLessonBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(c)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_fm_main_home_page_recommend_wrapper, parent, false)
        return FMHPCommWrapperViewHolder(view)
    }

    /**
     * The pack rows are not outer items; they all sit in the single wrapper's nested list.
     */
    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {
        when (h) {
            is FMHPCommWrapperViewHolder -> {
                h.tvHeader.text = SpannableString("热门课程包")
                h.tvHeaderBtnMore.setOnClickListener { c.startActivity(MainBuyActivity.obtain(c, MainBuyType.PACKLSN)) }
                // The cast is unchecked, so the container's layout params must be
                // MarginLayoutParams or binding throws.
                h.childContainer.layoutParams = (h.childContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    leftMargin = CSSysUtil.dp2px(c, 12F)
                    rightMargin = CSSysUtil.dp2px(c, 12F)
                    bottomMargin = CSSysUtil.dp2px(c, 12F)
                }
                h.childContainer.setBackgroundResource(R.drawable.shape_corner4_solid_ffffff)
                // `dp2px` returns pixels as an Int, which is converted to Float because
                // `elevation` takes pixels as a Float.
                h.childContainer.elevation = CSSysUtil.dp2px(c, 3F).toFloat()

                // The default orientation is vertical, so packs stack inside the card.
                h.childRv.layoutManager = LinearLayoutManager(c)
                h.childRv.adapter = object : UnicoRecyAdapter<PackGroupLessonBean>(c, datas, R.layout.item_main_home_recommend_pack_lsn) {
                    override fun convert(holder: UnicoViewsHolder?, item: PackGroupLessonBean?,
                                         position: Int, payloads: MutableList<Any>?) {
                        // Hides the divider under the last row so the card's bottom edge has no
                        // trailing line.
                        holder?.getView<View>(R.id.item_main_home_recommend_packlsn_line)?.visibility = if (position == list.size - 1) View.GONE else View.VISIBLE
                        val imgCover = holder?.getView(R.id.item_main_home_recommend_packlsn_cover) as CSImageView?
                        val tvTitle = holder?.getView(R.id.item_main_home_recommend_packlsn_title) as CSTextView?
                        val tvCtNum = holder?.getView(R.id.item_main_home_recommend_packlsn_info) as CSTextView?
                        val tvPrice = holder?.getView(R.id.item_main_home_recommend_packlsn_price) as CSTextView?

                        imgCover?.apply {
                            // Rounds all corners with radius 8, unlike the group lesson cover,
                            // which rounds only the top.
                            CSImageLoader.display(this, Uri.parse(item?.thumb ?: ""), R.mipmap.icon_place_holder_reactangle_corner5, isCorner = true, radiusCorner = 8)
                        }

                        tvTitle?.text = item?.obtainTitle() ?: ""
                        tvCtNum?.text = item?.obtainInfo(c) ?: ""
                        tvPrice?.text = item?.obtainPrice(c) ?: ""

                        val padding = CSSysUtil.dp2px(c, 15F)
                        holder?.itemView?.apply {
                            // Gives each row 15dp of horizontal inset inside the card and no
                            // vertical padding.
                            setPadding(padding, 0, padding, 0)
                        }
                    }

                    override fun itemClickObtain(v: View?, item: PackGroupLessonBean?, position: Int) {
                        // A null item or id passes an empty string as the pack id.
                        c.startActivity(PackLsnDetailActivity.obtain(c, item?.id ?: ""))
                    }

                }
            }

        }
    }
}
