package cn.welviren.customer.ui.home

import androidx.viewpager2.widget.ViewPager2

class HeaderBannerPageListener : ViewPager2.OnPageChangeCallback() {
    /**
     * Page selection is ignored; paging itself is unaffected.
     */
    override fun onPageSelected(position: Int) {
    }
}
