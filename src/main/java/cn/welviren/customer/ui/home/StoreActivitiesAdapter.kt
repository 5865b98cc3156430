/*
 * Shows a store's activities as rounded image cards in the banner item layout and opens a screen
 * when one is tapped. convert chooses between a bundled background and the activity's cover URL.
 * itemClickObtain routes first on type and then on detailType. Every launch goes through the
 * owning FmMainHomePage: its startActivity for type 1 and its launcherBusi otherwise.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.net.Uri
import android.view.View

import cn.welviren.customer.R
import cn.welviren.customer.base.ActiveWebActivity
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.home.HomeActiveBean
import cn.welviren.customer.ui.activity.UserMarathonActyActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView

/**
 * Unlike AdBannerAdapter, page comes first and the list last in this constructor. The page must be
 * attached to a context, because the click paths call requireContext on it, which throws
 * otherwise.
 */
class StoreActivitiesAdapter constructor(
        private val page: FmMainHomePage,
        context: Context,
        list: ArrayList<HomeActiveBean>,
) : UnicoRecyAdapter<HomeActiveBean>(context, list, R.layout.item_main_home_banner)
{
    override fun convert(holder: UnicoViewsHolder?, item: HomeActiveBean?, position: Int, payloads: MutableList<Any>)
    {
        val iv = holder?.getView<CSImageView>(R.id.item_main_home_banner_image_view)
        iv?.let {
            // Types 1 and 2 always show the bundled background, and coverImg is ignored.
            if (item?.type == 1 || item?.type == 2) {
                CSImageLoader.display(it, R.mipmap.icon_home_b_act_mar_bg, R.mipmap.icon_place_holder_reactangle_corner5, isCorner = true, radiusCorner = 8)
            } else {
                // A null coverImg becomes an empty URI, so the loader is still called with the
                // rounded-rectangle placeholder.
                val uri = Uri.parse(item?.coverImg ?: "")
                CSImageLoader.display(it, uri, R.mipmap.icon_place_holder_reactangle_corner5, isCorner = true, radiusCorner = 8)
            }
        }
    }

    override fun itemClickObtain(view: View?, item: HomeActiveBean?, position: Int)
    {
        // Type 1 opens the run activity page and type 2 opens the marathon screen. Both return
        // before the web routing below.
        if (item?.type == 1 || item?.type == 2) {
            // item is non-null here, since either type comparison can only hold for a non-null
            // item.
            if (item.type == 1) {
                // Type 1 starts the page directly rather than through launcherBusi. activityId is
                // turned into text with toString, both for the URL and for the id argument.
                page.startActivity(
                        ComWebActivity.obtainByActivities(
                                page.requireContext(),
                                item.name ?: "",
                                Constants.getActivityRunUrl(item.activityId.toString()),
                                true,
                                item.activityId.toString()
                        )
                )
            } else
                page.launcherBusi.launch(UserMarathonActyActivity.obtain(page.requireContext()))
            return
        }

        // A null item falls to the else branch, with the default title and activityId 0.
        if (item?.detailType == 3) {
            // detailType 3 loads hrefUrl as given. Other types build the page from activityId.
            page.launcherBusi.launch(
                    ActiveWebActivity.obtain(page.requireContext(), false)
                            .putExtra("adsTitle", item.name ?: "活动")
                            .putExtra("adsUrl", item.hrefUrl ?: "")
            )
        } else {
            // This branch calls obtain without the false flag that the detailType 3 branch passes.
            page.launcherBusi.launch(
                    ActiveWebActivity.obtain(page.requireContext())
                            .putExtra("adsTitle", item?.name ?: "活动")
                            .putExtra("adsUrl", Constants.getActivityBanner(item?.activityId ?: 0L))
            )
        }
    }
}
