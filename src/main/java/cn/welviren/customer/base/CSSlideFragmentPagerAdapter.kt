/*
 * ViewPager2 adapter that serves pages from a given list of fragment instances, one page for each
 * list entry by position.
 */
package cn.welviren.customer.base

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class CSSlideFragmentPagerAdapter(
        fa: AppCompatActivity,
        val fms: ArrayList<Fragment>
) : FragmentStateAdapter(fa)
{
    override fun getItemCount() = fms.size

    override fun createFragment(position: Int) = fms[position]
}
