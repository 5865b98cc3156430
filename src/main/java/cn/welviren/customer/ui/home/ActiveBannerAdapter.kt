/*
 * Binds the home page's activity banners: convert loads each item's cover image into a rounded
 * image view, and a tap opens an in-app web page through the fragment's launcher. One activity id,
 * matched against a constant, gets a fixed campaign URL and is opened with an extra false flag.
 * Every other id builds its URL from the activity id. Both paths title the page with the item
 * name, or a default label when the name is null.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.net.Uri
import android.view.View

import cn.welviren.customer.R
import cn.welviren.customer.base.ActiveWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.base.TmpConstants
import cn.welviren.customer.bean.home.HomeActiveBean
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView

class ActiveBannerAdapter(private val fragment: MainHomeFragment,
                          context: Context,
                          list: ArrayList<HomeActiveBean>) :
    UnicoRecyAdapter<HomeActiveBean>(context, list, R.layout.item_main_home_banner) {
    override fun convert(holder: UnicoViewsHolder?, item: HomeActiveBean?, position: Int, payloads: MutableList<Any>?) {
        val ivBanner: CSImageView? = holder?.getView(R.id.item_main_home_banner_image_view)
        // A null item or cover gives an empty string, so the loader is still called, with an empty
        // URI, rather than skipped.
        val uri = item?.coverImg ?: ""
        CSImageLoader.display(ivBanner!!, Uri.parse(uri), R.mipmap.icon_place_holder_reactangle, isCorner = true, radiusCorner = 8)
    }

    override fun itemClickObtain(view: View?, item: HomeActiveBean?, position: Int) {

        // 2110 青鸟活动推广
        if (item?.activityId.toString() == TmpConstants.STORE_ACTIVITY_WITH_QINGNIAO_2110_ID) {
            fragment.launcher.launch(
                ActiveWebActivity.obtain(fragment.requireContext(), false)
                    .putExtra("adsTitle", item?.name ?: "活动")
                    .putExtra("adsUrl", "https://campaign.example/?p=promo")
            )
            // Returning here stops the general launch below from also firing for the same tap.
            return
        }

        fragment.launcher.launch(
            ActiveWebActivity.obtain(fragment.requireContext())
                .putExtra("adsTitle", item?.name ?: "活动")
                .putExtra("adsUrl", Constants.getActivityBanner(item?.activityId!!))
        )
    }
}
