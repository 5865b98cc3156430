package cn.welviren.customer.util;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns page callbacks into two hooks, one for moving the dots and one for restyling them;
 * scroll-state changes are ignored.
 */
public abstract class IndicatorListener implements ViewPager.OnPageChangeListener {

    /**
     * 切换避免覆写该函数,覆写 scrollChanged 修改小圆点位置
     *
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollChanged(position, positionOffset);//fun重写处理小圆点位置
    }

    /**
     * 切换避免覆写该函数,覆写 selected 修改小圆点样式
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        selected(position);//fun重写处理小圆点样式
    }

    /**
     * 页面滚动时回调,处理小圆点位置
     *
     * @param position
     * @param positionOffset
     */
    public abstract void scrollChanged(int position, float positionOffset);

    /**
     * 页面选中时回调,处理小圆点样式
     *
     * @param position
     */
    public abstract void selected(int position);

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
