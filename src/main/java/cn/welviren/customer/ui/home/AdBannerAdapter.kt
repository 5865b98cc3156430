package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView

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

/**
 * Banner 列表
 */
class AdBannerAdapter constructor(
        list: ArrayList<MainHomeBannerBean>,
        private val page: FmMainHomePage,
        context: Context,
) : UnicoRecyAdapter<MainHomeBannerBean>(context, list, R.layout.item_main_home_banner)
{
    override fun convert(holder: UnicoViewsHolder?, item: MainHomeBannerBean?, position: Int, payloads: MutableList<Any>)
    {
        val iv = holder?.getView<CSImageView>(R.id.item_main_home_banner_image_view)
        iv?.let {
            // Scale type is set on every bind, so reused holders always crop.
            it.scaleType = ImageView.ScaleType.CENTER_CROP
            val uri = Uri.parse(item?.adImage ?: "")
            CSImageLoader.display(it, uri, R.mipmap.icon_place_holder_reactangle_corner5, isCorner = true, radiusCorner = 8)
        }
    }

    /**
     * The hard-coded banner id comes first. Other banners are routed by jumpType.
     */
    override fun itemClickObtain(view: View?, item: MainHomeBannerBean?, position: Int)
    {
        // 外跑 Banner 写死: 先获取户外跑设置, 再处理点击
        if ("1390496521899872256" == item?.memberAdId) {
            // Loading stays visible until the settings callback hides it.
            page.loading()
            page.mineAccountPresenter.obtainOutsideRunSettings(OutdoorRunSettingsHandler(page))
            return
        }
        // The id check above tolerates a null item. Anything after it needs a non-null item.
        if (item == null) return

        when (item.jumpType) {
            0 -> {} // 0 不跳转
            1 -> page.launcherBusi.launch(LddSmallActivity.obtain(context).putExtra("adsUrl", Constants.mallHome))
            2 -> page.launcherBusi.launch(MainMedalLayoutActivity.obtain(context))
            5 -> page.startActivity(UserMarathonActyActivity.obtain(context))
            // A missing activityId becomes an empty string for both the URL and the id argument.
            6 -> { // 展示活动专区
                page.launcherBusi.launch(
                        ComWebActivity.obtainByActivities(
                                context,
                                item.adName,
                                Constants.getActivityRunUrl(item.activityId ?: ""),
                                true,
                                item.activityId ?: ""
                        )
                )
            }
            3 -> { // 外部浏览器打开
                // A null or empty adUrl does nothing instead of firing a browser intent.
                if (item.adUrl?.isNotEmpty() == true)
                    page.launcherBusi.launch(Intent(Intent.ACTION_VIEW, Uri.parse(item.adUrl ?: "")))
            }
            else -> { // 其他都是 url
                // Every other jumpType, including 4, opens adUrl in the in-app web page.
                item.adUrl?.let {
                    if (it.isNotEmpty().and(it.length > 0))
                        page.launcherBusi.launch(
                                ComWebActivity.obtain(page.requireContext())
                                        .putExtra("adsTitle", item.adName)
                                        .putExtra("adsUrl", item.adUrl)
                        )
                }
            }
        }
    }
}
