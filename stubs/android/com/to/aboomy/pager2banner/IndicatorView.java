// Stands in for pager2banner (com.to.aboomy.pager2banner): a row of dots, one per page. Each dot
// is a rounded bar radius high and radius*ratio wide (both halves); the current page's dot uses
// the selected radius, ratio and colour. Sizes are in dp.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Sizes itself to count-1 plain bars, one selected bar and the gaps between them. As
 * onPageScrolled reports the offset, the selected size moves from the current dot towards the
 * next, and the modulo hands the last dot's look to the first. Every style value draws these same
 * bars, unlike pager2banner, whose styles draw different shapes.
 */
public class IndicatorView extends View implements Indicator {
    private final float density;
    private int count;
    private int current;
    private float offset;
    private int color = 0x88FFFFFF;
    private int selectedColor = 0xFFFFFFFF;
    private float radius;
    private float selectedRadius;
    private float ratio = 1f;
    private float selectedRatio = 1f;
    private float spacing;
    private int style;
    private RelativeLayout.LayoutParams params;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dot = new RectF();

    public IndicatorView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        radius = 3.5f * density;
        selectedRadius = radius;
        spacing = 10 * density;
    }

    public IndicatorView setIndicatorColor(int color) {
        this.color = color;
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        this.selectedColor = color;
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorRadius(float radiusDp) {
        this.radius = radiusDp * density;
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorSelectedRadius(float radiusDp) {
        this.selectedRadius = radiusDp * density;
        requestLayout();
        return this;
    }

    /** Width over height of a dot. */
    public IndicatorView setIndicatorRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorSelectedRatio(float ratio) {
        this.selectedRatio = ratio;
        requestLayout();
        return this;
    }

    /** Kept for callers; every style draws the dots described above. */
    public IndicatorView setIndicatorStyle(int style) {
        this.style = style;
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorSpacing(float spacingDp) {
        this.spacing = spacingDp * density;
        requestLayout();
        return this;
    }

    public void setParams(RelativeLayout.LayoutParams params) {
        this.params = params;
    }

    @Override
    public RelativeLayout.LayoutParams getParams() {
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = (int) (10 * density);
        }
        return params;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initIndicatorCount(int pagerCount) {
        count = pagerCount;
        current = 0;
        offset = 0;
        setVisibility(pagerCount > 1 ? VISIBLE : GONE);
        requestLayout();
    }

    private float dotWidth(boolean sel) {
        return 2 * (sel ? selectedRadius * selectedRatio : radius * ratio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = count <= 0 ? 0 : (count - 1) * dotWidth(false) + dotWidth(true) + (count - 1) * spacing;
        float height = 2 * Math.max(radius, selectedRadius);
        setMeasuredDimension((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(),
                (int) Math.ceil(height) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 1) return;
        float cy = getPaddingTop() + Math.max(radius, selectedRadius);
        float x = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            // The selected look moves towards the next dot while the pager is dragged.
            float sel = i == current ? 1 - offset : (i == (current + 1) % count ? offset : 0);
            float w = dotWidth(false) + (dotWidth(true) - dotWidth(false)) * sel;
            float r = radius + (selectedRadius - radius) * sel;
            dot.set(x, cy - r, x + w, cy + r);
            paint.setColor(sel >= 0.5f ? selectedColor : color);
            canvas.drawRoundRect(dot, r, r, paint);
            x += w + spacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        current = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
