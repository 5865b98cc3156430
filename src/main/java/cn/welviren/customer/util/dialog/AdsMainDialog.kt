/*
 * Shows a list of ads in a dialog fragment as an auto-playing horizontal banner. Callers create it
 * with with(), pass the list through data(), then call show(fm). data() must run before the view
 * is created, because setMainAds hands dataS to the adapter once and later replacements of the
 * field are not seen. Back press and outside taps cannot close it; only the close icon dismisses
 * it. Tapping a page routes on the ad's jumpType to a native screen, an activity web page or the
 * ad's own URL.
 */
package cn.welviren.customer.util.dialog

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

import cn.welviren.customer.R
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.ad.AppAdBean
import cn.welviren.customer.ui.activity.UserMarathonActyActivity
import cn.welviren.customer.ui.home.LddSmallActivity
import cn.welviren.customer.ui.mine.medal.MainMedalLayoutActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView

import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.Indicator
import com.to.aboomy.pager2banner.IndicatorView

/**
 *
 * 首页 banner 广告
 *
 */
class AdsMainDialog : CSBaseDialog() {

    companion object {

        fun with(): AdsMainDialog {
            return AdsMainDialog()
        }

    }

    /**
     * Defaults to an empty list, so the banner builds with no pages if data() is never called.
     */
    private var dataS: ArrayList<AppAdBean> = ArrayList()

    /**
     * Stores the caller's list reference as is and returns this for chaining.
     */
    fun data(data: ArrayList<AppAdBean>): AdsMainDialog {
        dataS = data
        return this
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is created, for the style to take effect.
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_ads_mian, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        var iv_close = requireView().findViewById<CSImageView>(R.id.ads_close)
        iv_close.setOnClickListener {
            dismiss()
        }

        // Runs only after inflation, because setMainAds finds views through requireView(), which
        // throws while no view exists.
        setMainAds()

    }


    fun show(fm: FragmentManager) {
        // The class's simple name serves as the fragment tag.
        super.show(fm, this::class.java.simpleName)
    }


    fun setMainAds() {
        val indicator: Indicator = getIndicator()
        val banner = requireView().findViewById<Banner>(R.id.ads_banner)
        // Pages turn every 3000 ms with an 800 ms scroll animation; the outer page callback does
        // nothing.
        banner.setIndicator(indicator)
            .setAutoPlay(true)
            .setOuterPageChangeListener(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {

                }
            })
            .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            .setPagerScrollDuration(800)
            .setAutoTurningTime(3000)
            .setAdapter(object : UnicoRecyAdapter<AppAdBean>(context, dataS, R.layout.item_ads_banner) {

                override fun convert(holder: UnicoViewsHolder?, item: AppAdBean?, position: Int, payloads: MutableList<Any>?) {
                    val view = holder?.getView(R.id.item_ads_image) as CSImageView
                    // A null item or adImage is parsed from an empty string; the image is drawn
                    // with 8-radius rounded corners over the rectangle placeholder.
                    CSImageLoader.display(view,
                        Uri.parse(item?.adImage ?: ""),
                        R.mipmap.icon_place_holder_reactangle,
                        isCorner = true,
                        radiusCorner = 8)
                }

                override fun itemClickObtain(view: View?, item: AppAdBean?, position: Int) {
                    super.itemClickObtain(view, item, position)
                    // item!! throws on a null item. jumpType 0 does nothing, 1 opens the mall home
                    // in LddSmallActivity, 2 the medal screen, 5 the marathon screen, and 6 a web
                    // page built from activityId. Any other value, for example 3, opens adUrl in
                    // ComWebActivity, but only when adUrl is non-empty.
                    when (item!!.jumpType) {
                        0 -> {

                        }
                        1 -> {
                            startActivity(LddSmallActivity.obtain(context).putExtra("adsUrl", Constants.mallHome))
                        }
                        2 -> {
                            startActivity(MainMedalLayoutActivity.obtain(context))
                        }
                        5 -> {
                            startActivity(UserMarathonActyActivity.obtain(context))
                        }
                        6 -> {
                            startActivity(ComWebActivity.obtainByActivities(context,
                                item.activityName,
                                Constants.getActivityRunUrl(item.activityId),
                                true,
                                item.activityId))
                        }
                        else -> {
                            if (!item.adUrl.isNullOrEmpty()) {
                                startActivity(ComWebActivity.obtain(context).putExtra("adsTitle", item.adName).putExtra("adsUrl", item.adUrl))
                            }
                        }
                    }
                }
            })
    }


    private fun getIndicator(): IndicatorView {

        // Unselected dots are white at 0x80 alpha (about half opaque) and the selected dot is
        // fully white; both share radius 3.5 and ratio 1.0, so they differ only in color.
        val indicatorView = IndicatorView(context)
            .setIndicatorColor(Color.parseColor("#80FFFFFF"))
            .setIndicatorRadius(3.5f)
            .setIndicatorRatio(1.0f)
            .setIndicatorSelectedRadius(3.5f)
            .setIndicatorSelectedRatio(1.0f)
            .setIndicatorSelectorColor(Color.WHITE)
            .setIndicatorStyle(4)
            .setIndicatorSpacing(7.0f)

        val params = indicatorView.params
        // A 0 dp margin converts to 0 px; the params object is read, changed and assigned back so
        // the new margin is applied.
        params.bottomMargin = CSSysUtil.dp2px(requireContext(), 0f)
        indicatorView.params = params
        return indicatorView
    }

}
