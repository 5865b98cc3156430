package cn.welviren.customer.ui.home

import android.content.Context
import android.net.Uri
import android.view.View

import cn.welviren.customer.R
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.home.MainHomeSmallBean
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView

/**
 * Recommended mall products. Every click opens the same mall home page.
 */
class MarketRecommendAdapter constructor(
        list: ArrayList<MainHomeSmallBean>,
        private val page: FmMainHomePage,
        context: Context,
) : UnicoRecyAdapter<MainHomeSmallBean>(context, list, R.layout.item_main_home_market_recommend_product)
{
    override fun convert(holder: UnicoViewsHolder?, item: MainHomeSmallBean?, position: Int, payloads: MutableList<Any>)
    {
        val iv = holder?.getView<CSImageView>(R.id.item_main_home_market_recommend_cover)
        iv?.let {
            // A null image still goes to the loader as an empty URI, so the load is never skipped.
            CSImageLoader.display(it, Uri.parse(item?.image ?: ""), isCorner = true, radiusCorner = 5)
        }
    }

    /**
     * The tapped item and position are ignored. Each tile leads to Constants.mallHome.
     */
    override fun itemClickObtain(view: View?, item: MainHomeSmallBean?, position: Int)
    {
        page.startActivity(
            LddSmallActivity.obtain(page.requireContext())
                .putExtra("adsUrl", Constants.mallHome)
        )
    }
}
