// Stands in for MPAndroidChart (com.github.mikephil.charting): draws each line of a LineChart as
// straight segments, with the area under it filled if asked, dots at the points, and the values.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Every set is mapped through the left axis transformer and drawn as straight segments.
 * MPAndroidChart instead uses each set's axis dependency and line mode, such as cubic or stepped.
 */
public class LineChartRenderer extends DataRenderer {
    protected final LineChart mChart;
    protected final Paint mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaintInner.setColor(0xFFFFFFFF);
    }

    /** The pixel positions of the set's points, x and y in turn. */
    protected float[] points(LineDataSet set) {
        Transformer t = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        int n = set.getEntryCount();
        float[] pts = new float[n * 2];
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            pts[2 * i] = e.getX();
            pts[2 * i + 1] = e.getY() * mAnimator.getPhaseY();
        }
        t.pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) return;
        c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        for (LineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() < 1) continue;
            float[] pts = points(set);
            Path line = new Path();
            line.moveTo(pts[0], pts[1]);
            for (int i = 2; i < pts.length; i += 2) line.lineTo(pts[i], pts[i + 1]);
            if (set.isDrawFilledEnabled() && pts.length >= 4) {
                Path fill = new Path(line);
                fill.lineTo(pts[pts.length - 2], mViewPortHandler.contentBottom());
                fill.lineTo(pts[0], mViewPortHandler.contentBottom());
                fill.close();
                Drawable d = set.getFillDrawable();
                if (d != null) {
                    c.save();
                    c.clipPath(fill);
                    d.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                            (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
                    d.draw(c);
                    c.restore();
                } else {
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    // Here the fill alpha is fixed at 0x55 and the fill runs down to the content
                    // bottom. MPAndroidChart uses the set's fill alpha and its fill formatter's
                    // line.
                    mRenderPaint.setColor((set.getFillColor() & 0x00FFFFFF) | 0x55000000);
                    c.drawPath(fill, mRenderPaint);
                }
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
            mRenderPaint.setColor(set.getColor());
            c.drawPath(line, mRenderPaint);
        }
        c.restore();
    }

    @Override
    public void drawExtras(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) return;
        for (LineDataSet set : data.getDataSets()) {
            if (!set.isDrawCirclesEnabled()) continue;
            float[] pts = points(set);
            float r = dp(set.getCircleRadius());
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getCircleColor());
            for (int i = 0; i < pts.length; i += 2) {
                if (!mViewPortHandler.getContentRect().contains(pts[i], mViewPortHandler.contentTop() + 1)) continue;
                c.drawCircle(pts[i], pts[i + 1], r, mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mCirclePaintInner.setColor(set.getCircleHoleColor());
                    // The hole radius is fixed at half the circle here. MPAndroidChart uses the
                    // set's circle hole radius.
                    c.drawCircle(pts[i], pts[i + 1], r / 2f, mCirclePaintInner);
                }
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) return;
        for (LineDataSet set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            float[] pts = points(set);
            mValuePaint.setColor(set.getValueTextColor());
            for (int i = 0; i < pts.length; i += 2) {
                if (pts[i] < mViewPortHandler.contentLeft() || pts[i] > mViewPortHandler.contentRight()) continue;
                String text = set.getValueFormatter().getFormattedValue(set.getEntryForIndex(i / 2).getY());
                c.drawText(text, pts[i], pts[i + 1] - dp(set.getCircleRadius()) - dp(3), mValuePaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight h) {
        LineDataSet set = mChart.getData() == null ? null : mChart.getData().getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return;
        float x = mChart.getTransformer(YAxis.AxisDependency.LEFT).pixelForX(h.getX());
        mHighlightPaint.setColor(set.getHighLightColor());
        // Only a vertical line is drawn here. MPAndroidChart can also draw the horizontal
        // highlight line.
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mHighlightPaint);
    }
}
