// Stands in for MagicIndicator (net.lucode.hackware.magicindicator): the mark under or behind the
// current title. It is told where the titles are (rects in the title strip) and where the pager is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.RectF;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** titleRects: each title's bounds; contentRects: the bounds of its text. */
    void onPositionDataProvide(List<RectF> titleRects, List<RectF> contentRects);
}
