/*
 * Draws a thin circular outline on top of whatever CircleImageView draws; its color and width can
 * be changed at runtime.
 */
package cn.welviren.customer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CsBorderAvatarView extends CircleImageView {

    private final static String TAG = "GzBorderAvatarView";

    /**
     * Stroke width in pixels, 1 by default; stroke_color is an ARGB int.
     */
    private int stroke_width;
    private int stroke_color;
    private Paint borderPaint;

    public CsBorderAvatarView(Context context) {
        this(context, null);
    }

    public CsBorderAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        this.stroke_color = 0xffe3e1e1;
        this.stroke_width = 1;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The border is drawn after super.onDraw, so it sits above the image.
        super.onDraw(canvas);
        drawBorder(canvas, getWidth(), getHeight());
    }

    private void drawBorder(Canvas canvas, int w, int h) {
        borderPaint.setStrokeWidth(stroke_width);
        borderPaint.setColor(stroke_color);
        // Center and radius come from integer halves of the width only. For example, an 80 by 80
        // view gives center (40, 40) and radius 40. The stroke straddles that radius, so half of
        // it lies at the view's edge.
        canvas.drawCircle(w >> 1, h >> 1, w >> 1, borderPaint);
    }

    public void setStrokeColor(int color) {
        this.stroke_color = color;
        // invalidate leads to onDraw, which copies both fields into borderPaint again.
        invalidate();
    }

    public void setStrokeWidth(int width) {
        this.stroke_width = width;
        invalidate();
    }
}
