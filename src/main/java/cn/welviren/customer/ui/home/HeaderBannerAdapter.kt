/*
 * Binds the home page's header ads: convert loads each ad image into a rounded view, and
 * itemClickObtain routes a tap. One fixed ad id first shows the fragment's loading state and asks
 * its account presenter for outside-run settings. The callback then hides loading and passes the
 * result back to the fragment. Other taps dispatch on jumpType to the mall, medal, marathon or
 * activity web screens. Any other jumpType falls back to a generic web page.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.net.Uri
import android.view.View

import cn.welviren.customer.R
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.home.MainHomeBannerBean
import cn.welviren.customer.ui.activity.UserMarathonActyActivity
import cn.welviren.customer.ui.mine.medal.MainMedalLayoutActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView

class HeaderBannerAdapter(private val fragment: MainHomeFragment,
                          context: Context,
                          list: ArrayList<MainHomeBannerBean>) :
    UnicoRecyAdapter<MainHomeBannerBean>(context, list, R.layout.item_main_home_banner) {
    override fun convert(holder: UnicoViewsHolder?, item: MainHomeBannerBean?, position: Int, payloads: MutableList<Any>?) {
        val ivBanner: CSImageView? = holder?.getView(R.id.item_main_home_banner_image_view)
        val uri = item?.adImage ?: ""
        CSImageLoader.display(ivBanner!!, Uri.parse(uri), R.mipmap.icon_place_holder_reactangle, isCorner = true, radiusCorner = 8)
    }

    override fun itemClickObtain(view: View?, item: MainHomeBannerBean?, position: Int) {
        if (item?.memberAdId == "1390496521899872256") {
            fragment.loading()
            fragment.mineAccountPresenter.obtainOutsideRunSettings {
                // Hiding loading inside the callback keeps the loading state up until the
                // presenter answers.
                fragment.loadingHide()
                fragment.executeBannerGudongClickEvent(it)
            }
            // Returning stops the id-matched ad from also going through the jumpType dispatch; a
            // null item compares unequal and is dispatched normally.
            return
        }

        when (item?.jumpType) {
            1 -> {
                fragment.launcher.launch(
                    LddSmallActivity.obtain(context)
                        .putExtra("adsUrl", Constants.mallHome)
                )
            }
            2 -> {
                fragment.launcher.launch(
                    MainMedalLayoutActivity.obtain(context)
                )
            }
            // Unlike the other branches, this one starts the screen with fragment.startActivity
            // and not through fragment.launcher.
            5 -> {
                fragment.startActivity(
                    UserMarathonActyActivity.obtain(
                        context
                    )
                )
            }
            6 -> {
                fragment.launcher.launch(
                    ComWebActivity.obtainByActivities(
                        context,
                        item?.adName,
                        Constants.getActivityRunUrl(item?.activityId ?: ""),
                        isShare = true,
                        activityId = item?.activityId ?: "")
                )
            }
            else -> {

                val title = item?.adName ?: ""
                val url = item?.adUrl ?: ""
                // A tap does nothing when adUrl is null or empty; for example, jumpType 3 with no
                // adUrl opens no page. A null jumpType also lands in this branch.
                if (url.isNotEmpty()) {
                    fragment.launcher.launch(
                        ComWebActivity.obtain(context)
                            .putExtra("adsTitle", title)
                            .putExtra("adsUrl", url)
                    )
                }
            }
        }

    }
}
