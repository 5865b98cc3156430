// Stands in for MPAndroidChart (com.github.mikephil.charting): a line chart view. It draws its
// LineData with its renderers, shows at most the visible x range (dragging sideways scrolls), and
// reports the point nearest a tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {
    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer transformer = new Transformer(viewPortHandler);
    private final ChartAnimator animator = new ChartAnimator(a -> postInvalidateOnAnimation());
    private DataRenderer renderer;
    private XAxisRenderer xAxisRenderer;
    private OnChartValueSelectedListener selectedListener;
    private Highlight highlight;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float lowestVisibleX;
    private String noDataText = "No chart data available.";
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final float density;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        renderer = new LineChartRenderer(this, animator, viewPortHandler);
        xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, transformer);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(12 * density);
        // Only sideways dragging and single taps are handled; MPAndroidChart also zooms by pinch
        // and by double tap by default.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return data != null;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (viewPortHandler.contentWidth() <= 0) return false;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveViewToX(lowestVisibleX + dx / viewPortHandler.contentWidth() * visibleRange());
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                pick(e.getX());
                return true;
            }
        });
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        notifyDataSetChanged();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
    }

    public DataRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(DataRenderer renderer) {
        if (renderer != null) this.renderer = renderer;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** Both sides share one value range, so both give the same transformer. */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return transformer;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void animateX(int durationMillis) {
        animator.animateX(durationMillis);
    }

    public void animateY(int durationMillis) {
        animator.animateY(durationMillis);
    }

    /** Recomputes the ranges after the data changed, then redraws. */
    public void notifyDataSetChanged() {
        if (data != null) data.notifyDataChanged();
        // The redraw comes from moveViewToX calling invalidate(); in MPAndroidChart
        // notifyDataSetChanged only recomputes, and the chart is redrawn after a separate
        // invalidate().
        moveViewToX(lowestVisibleX);
    }

    /** At most this much of the x range is in view at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange <= 0 ? Float.MAX_VALUE : maxXRange;
        moveViewToX(lowestVisibleX);
    }

    /** Scrolls so that x is at the left edge (as far as the data allows). */
    public void moveViewToX(float x) {
        if (hasEntries()) {
            float max = data.getXMax() - visibleRange();
            lowestVisibleX = Math.max(data.getXMin(), Math.min(x, max));
        }
        invalidate();
    }

    public float getLowestVisibleX() {
        return lowestVisibleX;
    }

    public float getHighestVisibleX() {
        return lowestVisibleX + visibleRange();
    }

    private boolean hasEntries() {
        return data != null && data.getEntryCount() > 0;
    }

    private float visibleRange() {
        if (!hasEntries()) return 1f;
        float full = data.getXMax() - data.getXMin();
        if (full <= 0) return 1f;
        return Math.min(full, visibleXRangeMaximum);
    }

    private void prepare() {
        float left = 16 * density, top = 16 * density, right = 16 * density;
        float bottom = (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? xAxis.getTextSize() + 10 : 6) * density;
        viewPortHandler.setChartDimens(getWidth(), getHeight(), left, top, right, bottom);
        float yMin = data.getYMin(), yMax = data.getYMax();
        float pad = yMax > yMin ? (yMax - yMin) * 0.1f : Math.max(1f, Math.abs(yMax) * 0.1f);
        float full = data.getXMax() - data.getXMin();
        float xMin = full <= 0 ? data.getXMin() - 0.5f : lowestVisibleX;
        transformer.prepareMatrix(xMin, visibleRange(), yMin - pad, yMax - yMin + 2 * pad);
    }

    private void pick(float px) {
        if (!hasEntries()) return;
        float x = transformer.valueForPixelX(px);
        Entry best = null;
        int bestSet = -1;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSets().get(s);
            for (Entry e : set.getEntries()) {
                if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) {
                    best = e;
                    bestSet = s;
                }
            }
        }
        // A tap selects a point only when it lies within a tenth of the visible x range plus 0.5,
        // in x units; MPAndroidChart limits the distance in pixels instead, 500 dp by default.
        float maxDistance = visibleRange() / 10f + 0.5f;
        if (best == null || Math.abs(best.getX() - x) > maxDistance) {
            highlight = null;
            if (selectedListener != null) selectedListener.onNothingSelected();
        } else {
            highlight = new Highlight(best.getX(), best.getY(), bestSet);
            if (selectedListener != null) selectedListener.onValueSelected(best, highlight);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The no-data text is shown even when data is set but holds no entries; MPAndroidChart
        // shows it only while the data is null.
        if (!hasEntries()) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
            return;
        }
        // No y axes, legend or description are drawn here, while MPAndroidChart draws a left and a
        // right y axis, a legend and a description by default.
        prepare();
        xAxisRenderer.renderGridLines(canvas);
        xAxisRenderer.renderAxisLine(canvas);
        renderer.drawData(canvas);
        if (highlight != null) renderer.drawHighlighted(canvas, highlight);
        renderer.drawExtras(canvas);
        renderer.drawValues(canvas);
        xAxisRenderer.renderAxisLabels(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
