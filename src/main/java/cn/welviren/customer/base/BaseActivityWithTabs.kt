/*
 * Template activity that shows a title bar, an optional search bar, a TabLayout and a ViewPager2
 * of fragments. The layout comes from layoutResId and is inflated by the parent before init runs.
 * init fills the pager from tabFragments(), links tabs to pages with a TabLayoutMediator that
 * labels each tab from tabTitles(), then calls the extend hooks so subclasses can restyle each
 * widget after the defaults are applied. The view accessors look views up on every call and only
 * work after the content view is set.
 */
package cn.welviren.customer.base

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import cn.welviren.customer.R
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSStandardSearchBar
import cn.welviren.customer.widget.CSTextView

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 带 tabs 的activity
 *
 */
abstract class BaseActivityWithTabs : BaseActivityWrapperStandard()
{
    override fun layoutResId(): Int = R.layout.template_activity_tab_pager

    override fun init()
    {
        // The back arrow simply finishes the activity; subclasses can rebind it in extendTitle,
        // which runs later.
        vTitle().centerTitle()?.text = title()  //标题文字
        vTitle().leftImage()?.setOnClickListener { finish() }
        vSearchBar().visibility = if (isSearchBarEnable()) View.VISIBLE else View.GONE
        vTabLayout().isTabIndicatorFullWidth = false
        // Unselected tabs use the grey color and the selected tab uses black.
        vTabLayout().setTabTextColors(rcolor(R.color.grey_555555), rcolor(R.color.color_black))
        val tabFragments = tabFragments()
        vViewPager().adapter = CSSlideFragmentPagerAdapter(this, tabFragments)
        // -1 matches ViewPager2's default limit constant, leaving off-screen page handling to the
        // pager.
        vViewPager().offscreenPageLimit = -1
        // The mediator creates one tab per adapter item and calls this block for each; tabTitles()
        // must then hold at least as many entries as tabFragments(), or indexing throws. An empty
        // title list leaves tabs unlabeled and skips extendTabMediator.
        tabLayoutMediator = TabLayoutMediator(vTabLayout(), vViewPager()) { tab, p ->
            if (tabTitles().isNotEmpty())
            {
                val tabTxt = tabTitles()[p]
                tab.text = tabTxt

                //for subclass
                extendTabMediator(tab, tabTxt, p)
            }
        }.also {
            // attach must come after the adapter is set, because tabs are built from the adapter's
            // item count.
            it.attach()
        }

        //for subclass
        extendTitle(vTitle())
        // The hooks run after all defaults, so anything set there overrides the values above.
        extendSearchBar(vSearchBar())
        extendTabLayout(vTabLayout())
        extendTabRightLineAndEle(findViewById<View>(R.id.template_atp_ele_right_line), vSearchBarRightEle())
        extendViewPager(vViewPager())
        extendViewPagerContainer(vViewPagerContainer())
    }

    fun vTabLayout(): TabLayout = findViewById(R.id.template_atp_tabs)
    fun vTabLayoutContainer(): ConstraintLayout = findViewById(R.id.template_atp_tabs_container)
    fun vViewPager(): ViewPager2 = findViewById(R.id.template_atp_pager)
    fun vSearchBar(): CSStandardSearchBar = findViewById(R.id.template_atp_search_bar)
    fun vSearchBarRightEle(): CSTextView = findViewById(R.id.template_atp_ele_right)
    fun vTitle(): CSStandardBlockTitle = findViewById(R.id.template_atp_title)
    fun vViewPagerContainer(): ConstraintLayout = findViewById(R.id.template_atp_pager_container)

    /**
     * Reruns the hook for the line and right element, e.g. after their content changes, using the
     * same views as init.
     */
    fun reSetupTabRightLineAndEle()
    {
        extendTabRightLineAndEle(findViewById<View>(R.id.template_atp_ele_right_line), vSearchBarRightEle())
    }

    /*
     * extends ****************************************************************************************
     */
    //init
    open fun extendTabLayout(v: TabLayout)
    {
    }

    //init
    open fun extendTitle(v: CSStandardBlockTitle)
    {
    }

    //init
    open fun extendSearchBar(v: CSStandardSearchBar)
    {
    }

    //init
    open fun extendViewPager(v: ViewPager2)
    {
    }

    //init
    open fun extendViewPagerContainer(v: ConstraintLayout)
    {
    }

    //init
    open fun extendTabRightLineAndEle(line: View, ele: CSTextView)
    {
    }

    //extend to do tab style
    open fun extendTabMediator(tab: TabLayout.Tab, tabTxt: CharSequence, p: Int)
    {
    }

    /*
     * sub impl ****************************************************************************************
     */
    abstract fun isSearchBarEnable(): Boolean   //是否开启搜索栏
    /**
     * Read once per tab while the mediator builds tabs, so it should return a stable list.
     */
    abstract fun tabTitles(): ArrayList<CharSequence>   //tab 标题
    abstract fun tabFragments(): ArrayList<Fragment>    //tab 包含fragment
    abstract fun title(): CharSequence  //标题文字

    /**
     * Null until init attaches the mediator; kept so subclasses can detach or reattach it.
     */
    var tabLayoutMediator: TabLayoutMediator? = null
}
