package cn.welviren.customer.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager tabs: page n is fragments[n] under titles[n] (an empty title when there are fewer
 * titles than pages). Pages get the visible hint, which the lazy fragments load on.
 */
class FmHomePagerAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>?,
    private val titles: List<CharSequence>
) : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getCount(): Int = fragments?.size ?: 0

    override fun getItem(position: Int): Fragment = fragments!![position]

    override fun getPageTitle(position: Int): CharSequence = titles.getOrNull(position) ?: ""
}
