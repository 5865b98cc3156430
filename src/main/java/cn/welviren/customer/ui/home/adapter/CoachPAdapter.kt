/*
 * Shows a list of image URI strings as photo tiles, and opens a media preview of the tapped image
 * when a tile is tapped. Each string is one image, and a null string becomes an empty Uri before
 * loading.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSMediaPreviewHelper
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView

class CoachPAdapter(
        c: Context,
        val datas: ArrayList<String>
) : UnicoRecyListEmptyAdapter<String>(c, datas, R.layout.item_coach_produce_image) {

    override fun convert(holder: UnicoViewsHolder?, item: String?, position: Int, payloads: MutableList<Any>) {
        val pImage = holder!!.getView(R.id.item_coach_photo) as CSImageView
        CSImageLoader.display(pImage, Uri.parse(item ?: ""), R.mipmap.icon_place_holder_reactangle, false, true, 8)
    }

    override fun itemViewType(position: Int): Int {
        // Position is ignored: any non-empty list gives type 1, and an empty list gives -1.
        return if (datas.size > 0) 1 else -1
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun emptyView(context: Context?): FrameLayout {
        return CSViewUtils.createEmptyView(context!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据")
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: String?, position: Int) {
        // Only the tapped URI is passed to the preview, together with the clicked view, so view
        // must be non-null here.
        CSMediaPreviewHelper.with(context).medias(item ?: "").view(view!!).go()
    }
}
