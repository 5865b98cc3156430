// Stands in for MagicIndicator (net.lucode.hackware.magicindicator): a filled rounded box behind
// the text of the current title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * Unlike the library's class, the 10 and 6 dp paddings are fixed and there are no setters for
 * them, the corner radius or interpolators.
 */
public class WrapPagerIndicator extends PositionIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final int horizontalPadding;
    private final int verticalPadding;

    public WrapPagerIndicator(Context context) {
        super(context);
        horizontalPadding = UIUtil.dip2px(context, 10);
        verticalPadding = UIUtil.dip2px(context, 6);
        paint.setColor(0xFFE0E0E0);
    }

    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
        invalidate();
    }

    public int getFillColor() {
        return paint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF from = at(contentRects, position);
        if (from == null) return;
        RectF to = position + 1 < contentRects.size() ? contentRects.get(position + 1) : from;
        box.left = from.left + (to.left - from.left) * offset - horizontalPadding;
        box.right = from.right + (to.right - from.right) * offset + horizontalPadding;
        box.top = from.top - verticalPadding;
        box.bottom = from.bottom + verticalPadding;
        float r = box.height() / 2f;
        canvas.drawRoundRect(box, r, r, paint);
    }
}
