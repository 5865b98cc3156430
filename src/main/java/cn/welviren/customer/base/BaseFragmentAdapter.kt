package cn.welviren.customer.base

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

/**
 * The pages of a ViewPager, one fragment each, in the order added. With lazyMode on, only the
 * page on screen is resumed (the others stay started), so a page that loads in onResume loads when
 * first shown; lazyMode must be set before the adapter is given to the pager.
 */
class BaseFragmentAdapter<F : Fragment>(private val activity: FragmentActivity) : PagerAdapter() {

    private val fragments = arrayListOf<F>()

    var lazyMode = false

    private val pages: FragmentPagerAdapter by lazy {
        object : FragmentPagerAdapter(
            activity.supportFragmentManager,
            if (lazyMode) BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT else BEHAVIOR_SET_USER_VISIBLE_HINT
        ) {
            override fun getCount(): Int = fragments.size
            override fun getItem(position: Int): Fragment = fragments[position]
        }
    }

    fun addFragment(fragment: F) {
        fragments.add(fragment)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = fragments.size

    override fun startUpdate(container: ViewGroup) = pages.startUpdate(container)

    override fun instantiateItem(container: ViewGroup, position: Int): Any = pages.instantiateItem(container, position)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = pages.destroyItem(container, position, obj)

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) = pages.setPrimaryItem(container, position, obj)

    override fun finishUpdate(container: ViewGroup) = pages.finishUpdate(container)

    override fun isViewFromObject(view: View, obj: Any): Boolean = pages.isViewFromObject(view, obj)

    override fun saveState(): Parcelable? = pages.saveState()

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) = pages.restoreState(state, loader)
}
