// Stands in for MagicIndicator (net.lucode.hackware.magicindicator): the shared part of the
// indicators, which follow the pager between the titles' positions.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class PositionIndicator extends View implements IPagerIndicator {
    protected final List<RectF> titleRects = new ArrayList<>();
    protected final List<RectF> contentRects = new ArrayList<>();
    protected int position;
    protected float offset;
    private int selected;
    private int state;

    protected PositionIndicator(Context context) {
        super(context);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        if (state == 0) {
            this.position = position;
            this.offset = 0f;
            invalidate();
        }
    }

    /**
     * The library's indicators leave selection and scroll-state callbacks empty; here, once the
     * state returns to 0 (idle), the indicator jumps to the last selected page.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        this.state = state;
        if (state == 0) onPageSelected(selected);
    }

    @Override
    public void onPositionDataProvide(List<RectF> titleRects, List<RectF> contentRects) {
        this.titleRects.clear();
        this.titleRects.addAll(titleRects);
        this.contentRects.clear();
        this.contentRects.addAll(contentRects);
        invalidate();
    }

    /** The rect at position, or null when there is none. */
    protected static RectF at(List<RectF> rects, int i) {
        if (rects.isEmpty()) return null;
        return rects.get(Math.max(0, Math.min(i, rects.size() - 1)));
    }
}
