// Stands in for MagicIndicator (net.lucode.hackware.magicindicator): a line along the bottom under
// the current title, as wide as the title, its text, or a fixed width.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends PositionIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private final List<Integer> colors = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF from = edges(position);
        RectF to = edges(position + 1);
        if (from == null) return;
        if (position + 1 >= titleRects.size()) to = from;
        float start = startInterpolator.getInterpolation(offset);
        float end = endInterpolator.getInterpolation(offset);
        line.left = from.left + (to.left - from.left) * start;
        line.right = from.right + (to.right - from.right) * end;
        line.bottom = getHeight();
        line.top = getHeight() - lineHeight;
        // The line takes the colour of the current page alone, by position modulo the colour
        // count. MagicIndicator instead blends from this page's colour to the next one by
        // positionOffset as the pager moves. With no colours set, both draw black.
        paint.setColor(colors.isEmpty() ? 0xFF000000 : colors.get(Math.max(0, position) % colors.size()));
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    private RectF edges(int i) {
        RectF title = at(titleRects, i);
        if (title == null) return null;
        switch (mode) {
            case MODE_WRAP_CONTENT:
                RectF content = at(contentRects, i);
                return new RectF(content.left, 0, content.right, 0);
            case MODE_EXACTLY:
                return new RectF(title.centerX() - lineWidth / 2f, 0, title.centerX() + lineWidth / 2f, 0);
            default:
                return new RectF(title.left, 0, title.right, 0);
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    /** Shapes how the line's start edge moves during a page change. */
    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    /** Shapes how the line's end edge moves during a page change. */
    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    /** One colour per page, repeating. */
    public void setColors(Integer... colors) {
        this.colors.clear();
        this.colors.addAll(Arrays.asList(colors));
        invalidate();
    }
}
