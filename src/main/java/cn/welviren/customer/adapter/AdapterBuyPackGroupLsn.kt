/*
 * A RecyclerView adapter that fills pack-group lesson rows in one shared layout with cover, title,
 * info and price. Each item's flagEmpty is returned as its view type. emptyView supplies a
 * list-empty view that carries emptyTip. Tapping a row opens PackLsnDetailActivity for that item's
 * id. isBuyList only changes the row's side padding.
 */
package cn.welviren.customer.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import cn.welviren.customer.R
import cn.welviren.customer.bean.PackGroupLessonBean
import cn.welviren.customer.ui.home.packlsn.PackLsnDetailActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class AdapterBuyPackGroupLsn(
        private val c: Context,
        data: MutableList<PackGroupLessonBean>,
        val isBuyList: Boolean = false,
        val emptyTip: CharSequence = c.resources.getString(R.string.final_list_empty_tip_def)
) : UnicoRecyListEmptyAdapter<PackGroupLessonBean>(c, data, R.layout.item_main_home_recommend_pack_lsn) {

    override fun convert(holder: UnicoViewsHolder?, item: PackGroupLessonBean?, position: Int, payloads: MutableList<Any>?) {
        val imgPic = holder?.getView<CSImageView>(R.id.item_main_home_rec_pack_lsn_pic)
        val tvTitle = holder?.getView<CSTextView>(R.id.item_main_home_rec_pack_lsn_title)
        val tvInfo = holder?.getView<CSTextView>(R.id.item_main_home_rec_pack_lsn_info)
        val tvPrice = holder?.getView<CSTextView>(R.id.item_main_home_rec_pack_lsn_price)

        imgPic?.run {
            // A null thumb is parsed from an empty string, so the loader always gets a Uri object
            // rather than null.
            CSImageLoader.display(this, Uri.parse(item?.thumb ?: ""),
                    placeholder = R.mipmap.icon_place_holder_reactangle_corner5,
                    isCorner = true,
                    radiusCorner = 8, cornerType = RoundedCornersTransformation.CornerType.TOP)
        }
        tvTitle?.text = item?.obtainTitle() ?: ""
        tvInfo?.text = item?.obtainInfo(c) ?: ""
        tvPrice?.text = item?.obtainPrice(c) ?: ""

        holder?.itemView?.setBackgroundColor(resColor(R.color.color_white))

        // 购买页
        val paddingSide = if (isBuyList) CSSysUtil.dp2px(c, 15f) else 0
        // Padding is set again on every bind, so a recycled view that was row 0 loses its 9dp top.
        // For example, with isBuyList true, row 0 gets 15dp sides and a 9dp top, and every later
        // row gets 15dp sides and a 0 top.
        holder?.itemView?.setPadding(paddingSide, if (position == 0) CSSysUtil.dp2px(c, 9f) else 0, paddingSide, 0)
    }

    override fun itemViewType(position: Int): Int {
        // list[position] must exist for every position the RecyclerView asks about.
        return list[position].flagEmpty
    }

    override fun emptyView(context: Context): FrameLayout? {
        return CSSysUtil.attachListEmptyView(c, emptyTip = emptyTip)
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, v: View?, item: PackGroupLessonBean?, position: Int) {
        // A null item sends an empty-string id.
        c.startActivity(PackLsnDetailActivity.obtain(c, item?.id ?: ""))
    }
}
