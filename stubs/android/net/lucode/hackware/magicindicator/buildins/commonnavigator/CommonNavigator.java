// Stands in for MagicIndicator (net.lucode.hackware.magicindicator): a row of titles with an
// indicator, scrolling sideways when the titles do not fit (or sharing the width in adjust mode).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private float scrollPivotX = 0.5f;
    private boolean adjustMode;
    private boolean followTouch = true;
    private boolean enablePivotScroll;
    private boolean smoothScroll = true;

    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<RectF> titleRects = new ArrayList<>();
    private int selected;
    private boolean attached;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * Rebuilds at once only while attached. The adapter in this stub has no notifyDataSetChanged
     * or data-set observer, unlike MagicIndicator's, whose notifyDataSetChanged rebuilds the
     * titles. So a later change in the adapter's count shows here only after setAdapter is called
     * again while attached, or after the navigator is attached anew.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (attached) build();
    }

    public float getScrollPivotX() {
        return scrollPivotX;
    }

    /** Where (0..1 of the width) the selected title is scrolled to. */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    /** True: the titles share the width by their weights instead of scrolling. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public boolean isFollowTouch() {
        return followTouch;
    }

    /** True: titles change colour and the strip scrolls while the pager is being dragged. */
    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public boolean isEnablePivotScroll() {
        return enablePivotScroll;
    }

    /** True: the selected title always goes to the pivot; false: only when it is out of view. */
    public void setEnablePivotScroll(boolean enablePivotScroll) {
        this.enablePivotScroll = enablePivotScroll;
    }

    public boolean isSmoothScroll() {
        return smoothScroll;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        attached = false;
    }

    private void build() {
        removeAllViews();
        titleRects.clear();
        indicator = null;
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout strip = new FrameLayout(getContext());
        scrollView.addView(strip, new HorizontalScrollView.LayoutParams(
                adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (adapter == null) return;

        IPagerIndicator ind = adapter.getIndicator(getContext());
        if (ind instanceof View) {
            strip.addView((View) ind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            indicator = ind;
        }
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        strip.addView(titleContainer, new LayoutParams(
                adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (!(title instanceof View)) continue;
            LinearLayout.LayoutParams lp;
            if (adjustMode) {
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = adapter.getTitleWeight(getContext(), i);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            titleContainer.addView((View) title, lp);
        }
        titleContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> providePositions());
        if (selected >= count) selected = 0;
        applySelection(selected);
    }

    private void providePositions() {
        titleRects.clear();
        List<RectF> contentRects = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            RectF r = new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            titleRects.add(r);
            RectF c = new RectF(r);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                float textWidth = tv.getPaint().measureText(tv.getText().toString());
                float textHeight = tv.getPaint().getFontMetrics().descent - tv.getPaint().getFontMetrics().ascent;
                c.left = r.centerX() - textWidth / 2f;
                c.right = r.centerX() + textWidth / 2f;
                c.top = r.centerY() - textHeight / 2f;
                c.bottom = r.centerY() + textHeight / 2f;
            }
            contentRects.add(c);
        }
        if (indicator != null) indicator.onPositionDataProvide(titleRects, contentRects);
        scrollTo(selected, 0f, false);
    }

    private void applySelection(int position) {
        if (titleContainer == null) return;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView t = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                t.onEnter(i, count, 1f, true);
                t.onSelected(i, count);
            } else {
                t.onLeave(i, count, 1f, true);
                t.onDeselected(i, count);
            }
        }
    }

    /** Scrolls so that the title at position (plus offset towards the next) sits at the pivot. */
    private void scrollTo(int position, float offset, boolean smooth) {
        if (scrollView == null || adjustMode || position < 0 || position >= titleRects.size()) return;
        RectF cur = titleRects.get(position);
        float center = cur.centerX();
        if (offset > 0 && position + 1 < titleRects.size()) {
            center += (titleRects.get(position + 1).centerX() - center) * offset;
        }
        int width = scrollView.getWidth();
        int target = (int) (center - width * scrollPivotX);
        if (!enablePivotScroll) {
            int x = scrollView.getScrollX();
            if (cur.left >= x && cur.right <= x + width) return;
        }
        if (smooth) scrollView.smoothScrollTo(target, 0);
        else scrollView.scrollTo(target, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (!followTouch || titleContainer == null) return;
        int count = titleContainer.getChildCount();
        if (position < 0 || position >= count) return;
        IPagerTitleView cur = (IPagerTitleView) titleContainer.getChildAt(position);
        // leftToRight is always true in this stub, whichever way the pager is dragged.
        // MagicIndicator passes the actual direction of the drag to onLeave and onEnter.
        cur.onLeave(position, count, positionOffset, true);
        if (position + 1 < count) {
            ((IPagerTitleView) titleContainer.getChildAt(position + 1)).onEnter(position + 1, count, positionOffset, true);
        }
        scrollTo(position, positionOffset, false);
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        applySelection(position);
        if (indicator != null) indicator.onPageSelected(position);
        scrollTo(position, 0f, smoothScroll);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }
}
