/*
 * Extension functions that build tab-style controls and wire them to paging and list views. The
 * TabLayout builders give each tab a custom TextView and add a selection listener that restyles
 * that same view when selection changes. The ViewPager2 helpers serve a fixed list of fragment
 * instances. The MagicIndicator helpers build a CommonNavigator whose titles report clicks through
 * a callback. bindViewPager2 also forwards the pager's page-change events back into the indicator,
 * so swipes and clicks stay in step.
 */
package cn.welviren.customer.util

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.util.Log
import android.view.Gravity
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TableLayout
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cn.welviren.customer.App
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseFragmentWrapper
import cn.welviren.customer.bean.TabStyleBean
import cn.welviren.customer.bean.home.ClassifyResponse
import cn.welviren.customer.widget.ScaleTransitionPagerTitleView

import com.google.android.material.tabs.TabLayout

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

/**
 * tabLayout创建tag标签
 */
fun TabLayout.initTagTab(c: Context, datas: Array<String>, action: (Int) -> Unit = {}) {
    // Returns at once if tabs already exist, so repeated calls never add duplicate tabs or a
    // second listener; a changed datas on a later call is ignored.
    if (this.tabCount > 0) return
    for ((n, data) in datas.withIndex()) {
        val tab = this.newTab()
        val tagTv = TextView(c)
        tagTv.text = data
        tagTv.textSize = 12f
        // Tab 0 is styled as selected by hand because TabLayout selects the first added tab before
        // the listener below exists, so no selection callback restyles it.
        tagTv.typeface = if (n == 0) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

        tagTv.textColor = Color.parseColor(if (n == 0) "#0C0C0C" else "#555555")
        tagTv.backgroundResource =
            (if (n == 0) R.drawable.shape_corner15_solid_ffd330 else R.drawable.shape_corner15_solid_f7f7f7)
        // Padding is 12dp left and right and 4dp top and bottom, converted to pixels for this
        // context.
        tagTv.setPadding(CSSysUtil.dp2px(c, 12f), CSSysUtil.dp2px(c, 4f), CSSysUtil.dp2px(c, 12f), CSSysUtil.dp2px(c, 4f))
        tagTv.gravity = Gravity.CENTER
        tab.customView = tagTv
        this.addTab(tab)
    }

    // Registered after the tabs are added, so the initial selection of tab 0 does not reach
    // action; position 0 is only reported when it is selected again after another tab.
    this.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            // A null tab throws here; a tab whose custom view is not a TextView is skipped.
            val view: TextView = tab!!.customView as? TextView ?: return
            view.typeface = Typeface.DEFAULT
            view.textColor = Color.parseColor("#555555")
            view.backgroundResource = R.drawable.shape_corner15_solid_f7f7f7
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            val view: TextView = tab!!.customView as? TextView ?: return
            view.textColor = Color.parseColor("#0C0C0C")
            view.backgroundResource = R.drawable.shape_corner15_solid_ffd330
            view.typeface = Typeface.DEFAULT_BOLD
            // Logs every selection at error level before reporting the position.
            Log.e("onTabSelected", "onTabSelected:tab.position--> ${tab.position}")
            action(tab.position)
        }
    })
}

/**
 * tabLayout创建tag标签
 */
fun TabLayout.initTimeTab(c: Context, datas: ArrayList<String>, action: (Int) -> Unit = {}) {
    // Unlike initTagTab, each call clears and rebuilds the tabs and their listener from datas, so
    // the list can change between calls.
    if (this.tabCount > 0) this.removeAllTabs()
    // Removes every tab-selected listener on this TabLayout, including any added by other code,
    // before the new one is attached.
    this.clearOnTabSelectedListeners()
    for ((n, data) in datas.withIndex()) {
        val tab = this.newTab()
        val titleTv = TextView(c)
        // The height is fixed at 28dp, converted with the view's own context rather than c.
        titleTv.layoutParams =
            TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, CSSysUtil.dp2px(context, 28f))
        titleTv.text = data
        titleTv.textSize = 12f
        titleTv.typeface = if (n == 0) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        titleTv.textColor = Color.parseColor(if (n == 0) "#0C0C0C" else "#555555")
        // Uses plain background colours from app resources instead of the rounded drawables
        // initTagTab uses.
        titleTv.backgroundColor =
            if (n == 0) App.appContext.resources.getColor(R.color.yellow_ffd43f) else App.appContext.resources.getColor(R.color.grey_f9f9f9)
        titleTv.setPadding(CSSysUtil.dp2px(c, 12f), CSSysUtil.dp2px(c, 4f), CSSysUtil.dp2px(c, 12f), CSSysUtil.dp2px(c, 4f))
        titleTv.gravity = Gravity.CENTER
        tab.customView = titleTv
        this.addTab(tab)
    }

    this.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val view: TextView = tab!!.customView as? TextView ?: return
            view.typeface = Typeface.DEFAULT
            view.textColor = Color.parseColor("#555555")
            view.backgroundColor = App.appContext.resources.getColor(R.color.grey_f9f9f9)
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            val view: TextView = tab!!.customView as? TextView ?: return
            view.textColor = Color.parseColor("#0C0C0C")
            view.backgroundColor = App.appContext.resources.getColor(R.color.yellow_ffd43f)
            view.typeface = Typeface.DEFAULT_BOLD
            // Unlike initTagTab, nothing is logged; only the position is reported.
            action(tab.position)
        }
    })
}


/**
 * viewPager2 绑定ｆｒａｇｍｅｎｔ
 */
fun ViewPager2.init(fragment: Fragment, fragments: ArrayList<BaseFragmentWrapper>, isUserInputEnabled: Boolean = true): ViewPager2 {
    this.isUserInputEnabled = isUserInputEnabled
    // The adapter hands back the instances already in fragments, so each position always maps to
    // the same fragment object; the item count reads the list's size on each call.
    this.adapter = object : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = fragments.size
        override fun createFragment(position: Int): BaseFragmentWrapper = fragments[position]
    }
    return this
}

fun ViewPager2.initA(fm: FragmentActivity, fragments: ArrayList<BaseFragmentWrapper>, isUserInputEnabled: Boolean = true): ViewPager2 {
    this.isUserInputEnabled = isUserInputEnabled
    // Same as init, but the adapter is tied to the activity rather than to a parent fragment.
    this.adapter = object : FragmentStateAdapter(fm) {
        override fun getItemCount(): Int = fragments.size
        override fun createFragment(position: Int): BaseFragmentWrapper = fragments[position]
    }
    return this
}

/**
 * * 单独的magicIndicator 着色
 * */
fun MagicIndicator.intTag(mDataList: ArrayList<String> = arrayListOf(), action: (position: Int) -> Unit = {}) {
    this.setBackgroundColor(Color.WHITE)
    val mCommonNavigator = CommonNavigator(App.appContext)
    // Sets where the selected title sits horizontally when the navigator scrolls to it, as a
    // fraction of the width.
    mCommonNavigator.scrollPivotX = 0.35f
    mCommonNavigator.adapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int = mDataList.size
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val simplePagerTitleView = SimplePagerTitleView(context)
            simplePagerTitleView.normalColor = App.appContext.resources.getColor(R.color.grey_999999)
            simplePagerTitleView.selectedColor = App.appContext.resources.getColor(R.color.black_0c0c0c)
            simplePagerTitleView.text = mDataList[index]
            // Clicks only call action; nothing here moves the indicator, so the caller must drive
            // its selection.
            simplePagerTitleView.setOnClickListener {
                action.invoke(index)
            }
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = WrapPagerIndicator(context)
            // The wrap indicator draws a filled shape behind the selected title.
            indicator.setFillColor(Color.parseColor("#FFD300"))
            return indicator
        }
    }
    this.setNavigator(mCommonNavigator)
}


/**
 * magicIndicator 绑定viewPager2
 * @param viewPager ViewPager2
 * @param isTab 是否均分宽度
 */
fun MagicIndicator.bindViewPager2(
    viewPager: ViewPager2,
    mDataList: ArrayList<ClassifyResponse> = arrayListOf(),
    mStringList: ArrayList<String> = arrayListOf(),
    isTab: Boolean,
    tabBean: TabStyleBean = TabStyleBean(),
    action: (position: Int) -> Unit = {}
) {
    val mCommonNavigator = CommonNavigator(App.appContext)
    // When isTab is true, adjust mode spreads the titles across the full width; the weight of 1
    // for every title makes the shares equal.
    mCommonNavigator.isAdjustMode = isTab
    mCommonNavigator.isFollowTouch = false
    mCommonNavigator.isEnablePivotScroll = false
    mCommonNavigator.isSmoothScroll = false
    mCommonNavigator.adapter = object : CommonNavigatorAdapter() {
        override fun getTitleWeight(context: Context?, index: Int): Float = 1f
        // mDataList wins whenever it is non-empty: with 3 classify items and 5 strings the count
        // is 3, and titles come from the classify names.
        override fun getCount(): Int = if (mDataList.size != 0) mDataList.size else mStringList.size
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            // isScale, isUBold and isSBold are force-unwrapped and throw if null; the text sizes
            // fall back to 14 when unset.
            val colorTransitionPagerTitleView = if (!tabBean.isScale!!) {
                object : ColorTransitionPagerTitleView(context) {
                    override fun onDeselected(index: Int, totalCount: Int) {
                        typeface = if (tabBean.isUBold!!) {
                            Typeface.DEFAULT_BOLD
                        } else {
                            Typeface.DEFAULT
                        }
                        textSize = if (tabBean.uSize != null) tabBean.uSize!! else 14f
                    }

                    override fun onSelected(index: Int, totalCount: Int) {
                        typeface = if (tabBean.isSBold!!) {
                            Typeface.DEFAULT_BOLD
                        } else {
                            Typeface.DEFAULT
                        }
                        textSize = if (tabBean.sSize != null) tabBean.sSize!! else 14f
                    }
                }
            } else {
                // Both branches share a type that has normalColor and selectedColor, which the run
                // block below sets on whichever view was chosen.
                ScaleTransitionPagerTitleView(App.appContext)
            }
            colorTransitionPagerTitleView.run {
                // Titles are parsed as HTML, so markup in names renders as styled text rather than
                // literal tags.
                this.text = if (mDataList.size != 0) mDataList[index].name.toHtml() else mStringList[index].toHtml()
                normalColor = App.appContext.resources.getColor(R.color.grey_999999)
                selectedColor = App.appContext.resources.getColor(R.color.black_0c0c0c)
                this.setOnClickListener {
                    // When index differs from the current page, setting currentItem fires
                    // onPageSelected below, so action then runs twice for one click: once from
                    // that callback and once here.
                    viewPager.currentItem = index
                    action.invoke(index)
                }
            }
            // Zero horizontal padding, so with adjust mode each title fills its equal share
            // exactly.
            val padding = 0
            colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0)
            return colorTransitionPagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val linePagerIndicator = LinePagerIndicator(context)
            // MODE_EXACTLY draws the line at the fixed 48dp width set below, whatever the title's
            // width, 3dp high with 2dp rounded corners.
            linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
            linePagerIndicator.lineHeight = UIUtil.dip2px(App.appContext, 3.00).toFloat()
            linePagerIndicator.lineWidth = UIUtil.dip2px(App.appContext, 48.00).toFloat()
            linePagerIndicator.roundRadius = UIUtil.dip2px(App.appContext, 2.00).toFloat()
            // The two interpolators set how the line's leading and trailing edges move between
            // titles.
            linePagerIndicator.startInterpolator = AccelerateInterpolator()
            linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
            linePagerIndicator.setColors(Color.parseColor("#FFD43F"))
            return linePagerIndicator
        }
    }
    this.navigator = mCommonNavigator

    // Each call registers a new callback, so binding the same pager twice forwards every event
    // twice and calls each action.
    viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Forwarding selection, scroll offsets and scroll state is what moves the indicator
            // when the user swipes the pager.
            this@bindViewPager2.onPageSelected(position)
            action.invoke(position)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            this@bindViewPager2.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            this@bindViewPager2.onPageScrollStateChanged(state)
        }
    })
}


fun RecyclerView.init(
    layoutManger: RecyclerView.LayoutManager,
    bindAdapter: RecyclerView.Adapter<*>,
    isScroll: Boolean = true
): RecyclerView {
    this.layoutManager = layoutManger
    // Declares that adapter changes never alter the RecyclerView's own size, so it can skip
    // relayout of itself.
    this.setHasFixedSize(true)
    this.adapter = bindAdapter
    // Passing isScroll = false turns off nested scrolling, so the list does not scroll on its own
    // inside a scrolling parent.
    this.isNestedScrollingEnabled = isScroll
    return this
}

/**
 * Same steps as init, but only a GridLayoutManager is accepted.
 */
fun RecyclerView.initG(
    layoutManger: GridLayoutManager,
    bindAdapter: RecyclerView.Adapter<*>,
    isScroll: Boolean = true
): RecyclerView {
    this.layoutManager = layoutManger
    this.setHasFixedSize(true)
    this.adapter = bindAdapter
    this.isNestedScrollingEnabled = isScroll
    return this
}

/** The text read as HTML (titles may carry tags such as <font> or <b>). */
fun String.toHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
