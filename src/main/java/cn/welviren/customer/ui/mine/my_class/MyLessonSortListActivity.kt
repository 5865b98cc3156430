/*
 * Hosts four lesson lists as pages of a ViewPager2, with a MagicIndicator tab bar labelled by
 * titleData. In init it takes the starting tab from an intent extra, or from the query of a link
 * when the activity is opened through one. It then builds the fragments in the same order as the
 * titles, binds the pager and the indicator, and selects the starting tab last.
 */
package cn.welviren.customer.ui.mine.my_class

import android.content.Context
import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import cn.welviren.customer.R
import cn.welviren.customer.bean.TabStyleBean
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.BaseFragmentWrapper
import cn.welviren.customer.fragment.self.lesson.FmLessonCanceFragment
import cn.welviren.customer.fragment.self.lesson.FmLessonConfirmedFragment
import cn.welviren.customer.fragment.self.lesson.FmLessonSortListFragment
import cn.welviren.customer.fragment.self.lesson.FmLessonTobeConfirmedFragment
import cn.welviren.customer.util.bindViewPager2
import cn.welviren.customer.util.initA
import cn.welviren.customer.widget.CSStandardBlockTitle
import net.lucode.hackware.magicindicator.MagicIndicator

class MyLessonSortListActivity : BaseActivityWrapperStandard() {

    companion object {
        fun obtain(context: Context): Intent {
            return Intent(context, MyLessonSortListActivity::class.java)
        }
    }


    /**
     * Filled once in init, and all four pages stay alive because the offscreen limit is set to
     * their count.
     */
    private val fragments = ArrayList<BaseFragmentWrapper>()

    /**
     * Each title labels the fragment at the same index, so this order must match the order of the
     * adds in init.
     */
    private val titleData = arrayListOf("待上课", "待确认", "已完成", "已取消")

    override fun layoutResId(): Int = R.layout.activity_my_lesson_sort_list

    override fun onNetStateChanged(conn: Boolean) {
    }

    override fun init() {
        //返回
        findViewById<CSStandardBlockTitle>(R.id.cs_main_sort_list_title).leftImage()!!
            .setOnClickListener { finish() }

        //tab
        var tabIndex = intent.getIntExtra("mLessonTabIndex", 0)        //课程列表 默认显示tab
        val data = intent.data
        if (data != null) {//通过链接打开时从参数读取 tab
            // The link value replaces the extra, and a missing or non-numeric indexTab falls back
            // to the first tab; for example, ?indexTab=2 opens the third page.
            tabIndex = data.getQueryParameter("indexTab")?.toIntOrNull() ?: 0
        }

        fragments.add(FmLessonSortListFragment.instance(2))
        fragments.add(FmLessonTobeConfirmedFragment.instance(3))
        fragments.add(FmLessonConfirmedFragment.instance(4))
        fragments.add(FmLessonCanceFragment.instance(5))

        //页面相关
        findViewById<ViewPager2>(R.id.main_class_pager)
            .initA(this, fragments)
            .setOffscreenPageLimit(fragments.size)
        findViewById<MagicIndicator>(R.id.main_class_indicator)
            .bindViewPager2(
                findViewById(R.id.main_class_pager),
                arrayListOf(),
                titleData,
                true,
                TabStyleBean()
            ) { }
        // The starting page is set only after the pager has its fragments, because selecting an
        // item before the adapter exists has no pages to move to.
        findViewById<ViewPager2>(R.id.main_class_pager)
            .apply { currentItem = tabIndex }
    }


}
