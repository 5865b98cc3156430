// Stands in for MPAndroidChart (com.github.mikephil.charting): draws the x axis line, its grid
// lines and its labels (whole x values in view, thinned to the axis's label count).
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Labels and grid lines sit only on whole x values in view, thinned to the label count, and labels
 * always go below the content, unrotated. MPAndroidChart computes its entries from the axis
 * interval and honours the label position and rotation angle.
 */
public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        // These colours are fixed here. MPAndroidChart takes them from the axis's line and grid
        // colour settings.
        mAxisLinePaint.setColor(0xFFBBBBBB);
        mGridPaint.setColor(0x22000000);
    }

    protected static float dp(float v) {
        return v * Resources.getSystem().getDisplayMetrics().density;
    }

    /** The whole x values that get a label or grid line. */
    protected int[] labelPositions() {
        float lo = mTrans.getLowestVisibleX(), hi = mTrans.getHighestVisibleX();
        int first = (int) Math.ceil(lo), last = (int) Math.floor(hi);
        if (last < first) return new int[0];
        int step = Math.max(1, (int) Math.ceil((last - first + 1) / (float) mXAxis.getLabelCount()));
        int[] out = new int[(last - first) / step + 1];
        for (int i = 0; i < out.length; i++) out[i] = first + i * step;
        return out;
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) return;
        float y = mViewPortHandler.contentBottom();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        for (int x : labelPositions()) {
            float px = mTrans.pixelForX(x);
            c.drawLine(px, mViewPortHandler.contentTop(), px, mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mAxisLabelPaint.setTextSize(dp(mXAxis.getTextSize()));
        float y = mViewPortHandler.contentBottom() + dp(4);
        MPPointF anchor = MPPointF.getInstance(0.5f, 0f);
        for (int x : labelPositions()) {
            drawLabel(c, mXAxis.getValueFormatter().getFormattedValue(x), mTrans.pixelForX(x), y, anchor, 0f);
        }
    }

    /**
     * Draws text at (x, y), placed so that the anchor point of its box (0..1 of width and height)
     * falls on (x, y), turned by angleDegrees around that point.
     */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float width = mAxisLabelPaint.measureText(formattedLabel);
        float height = fm.descent - fm.ascent;
        Paint.Align align = mAxisLabelPaint.getTextAlign();
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        c.save();
        if (angleDegrees != 0f) c.rotate(angleDegrees, x, y);
        c.drawText(formattedLabel, x - width * anchor.x, y - fm.ascent - height * anchor.y, mAxisLabelPaint);
        c.restore();
        mAxisLabelPaint.setTextAlign(align);
    }
}
