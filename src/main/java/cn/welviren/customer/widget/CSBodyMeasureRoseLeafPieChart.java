/*
 * Draws a rose-style pie chart in which each data entry becomes a sector whose sweep is its share
 * of the summed values. Later sectors are drawn on a slightly smaller circle, and each sector gets
 * a marker line, a dot and a text label pointing outward from its middle angle. setData copies the
 * entries and triggers a redraw. onDraw then resets the shared bounding rectangle, draws every
 * sector with its label in list order, covers the middle with a white disc of 0.6 times the
 * radius, and writes a fixed two-line caption in the centre. Sizes set in init and by the setters
 * are pixel values.
 */
package cn.welviren.customer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 人体检测图表
 */
public class CSBodyMeasureRoseLeafPieChart extends View {

    /**
     * Radius and text size start as placeholders; init replaces them with pixel values converted
     * from dp and sp.
     */
    private float
            pieChartCircleRadius = 100,
            mTextSize = 14,

            mTextHeight, mTextWidth,
            textBottom;

    /**
     * Shared bounds of the outer circle; drawAllSectors shrinks it for each sector and must reset
     * it afterwards.
     */
    private RectF pieChartCircleRectF = new RectF();
    /**
     * Scratch rectangle reused by every getTextBounds call, so each measurement must be read out
     * before the next call overwrites it.
     */
    private Rect calculRect = new Rect();

    private TextPaint mTextPaint;

    private List<PieceDataHolder> pieceDataHolders = new ArrayList<>();

    private Paint paintCenterCircle = new Paint();

    private float maxValue = 0;
    /**
     * Extra length, beyond the radius, of each marker line measured from the centre.
     */
    private float markerLineLength = 60;

    /**
     * One sector: its value, fill colour, label text, range text, and whether the value is drawn
     * in the alert colour.
     */
    public static final class PieceDataHolder implements Comparable<PieceDataHolder> {
        private float value;
        private int color;
        private String marker;
        private String scope;

        private boolean isOverRange;

        public PieceDataHolder(float value, int color, String marker, String scope) {
            this.value = value;
            this.color = color;
            this.marker = marker;
            this.scope = scope;
        }

        public PieceDataHolder(float value, int color, String marker, String scope, boolean isOverRange) {
            this.value = value;
            this.color = color;
            this.marker = marker;
            this.scope = scope;
            this.isOverRange = isOverRange;
        }

        /**
         * Orders entries by ascending value; the chart itself never sorts and draws entries in the
         * order given.
         */
        @Override
        public int compareTo(PieceDataHolder another) {
            return Float.compare(this.value, another.value);
        }
    }


    public CSBodyMeasureRoseLeafPieChart(Context context) {
        super(context);
        init(null, 0);
    }

    public CSBodyMeasureRoseLeafPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CSBodyMeasureRoseLeafPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Converts the default radius of 80dp, text size of 13sp and marker length of 14dp into pixels
     * for the current display.
     */
    private void init(AttributeSet attrs, int defStyle) {
        pieChartCircleRadius = dp2px(80);
        mTextSize = sp2px(13f);
        markerLineLength = dp2px(14);

        // Set up a default TextPaint object
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        // Update TextPaint and text measurements from attributes
        invalidateTextPaintAndMeasurements();

        paintCenterCircle.setAntiAlias(true);
        paintCenterCircle.setColor(Color.WHITE);
    }


    /**
     * Applies the stored text size to the paint and records the line height from ascent to
     * descent.
     */
    private void invalidateTextPaintAndMeasurements() {
        mTextPaint.setTextSize(sp2px(mTextSize));
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        mTextHeight = fontMetrics.descent - fontMetrics.ascent;
        textBottom = fontMetrics.bottom;
    }


    /**
     * The radius is in pixels, and the view redraws at once.
     */
    public void setPieChartCircleRadius(int pieChartCircleRadius) {
        this.pieChartCircleRadius = pieChartCircleRadius;
        invalidate();
    }

    /**
     * The length is in pixels and takes effect on the next draw.
     */
    public void setMarkerLineLength(int markerLineLength) {
        this.markerLineLength = markerLineLength;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 确定中心圆矩形区域
        initPieChartCircleRectF();
        drawAllSectors(canvas);

        // 中心白色圆
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, pieChartCircleRadius * 0.6f, paintCenterCircle);

        // 人体成分
        drawCenter(canvas);
    }

    /**
     * Character counts of the two centre caption strings passed to getTextBounds; update them if
     * the strings change.
     */
    private static final int TEXT_LENGTH_CHINESE = 4;
    private static final int TEXT_LENGTH_ENGLISH = 16;

    /**
     * Measures the title at 19sp and the subtitle at 10sp, then draws both horizontally centred.
     * The title's baseline sits padding/2 above the view centre and the subtitle's baseline sits
     * padding/2 plus its own height below it, so the pair straddles the centre with a 2dp gap.
     */
    private void drawCenter(Canvas canvas) {
        mTextPaint.setTextSize(sp2px(19));
        mTextPaint.getTextBounds("人体成分", 0, TEXT_LENGTH_CHINESE, calculRect);
        float chineseTxtW = calculRect.width();
        float chineseTxtH = calculRect.height();

        mTextPaint.setTextSize(sp2px(10));
        mTextPaint.getTextBounds("Body composition", 0, TEXT_LENGTH_ENGLISH, calculRect);
        float engTxtW = calculRect.width();
        float engTxtH = calculRect.height();

        float padding = dp2px(2);

        mTextPaint.setTextSize(sp2px(19));
        mTextPaint.setColor(Color.parseColor("#414141"));
        canvas.drawText("人体成分", getWidth() / 2.0f - chineseTxtW / 2, getHeight() / 2.0f - (padding / 2), mTextPaint);
        mTextPaint.setTextSize(sp2px(10));
        mTextPaint.setColor(Color.parseColor("#C0B6B6"));
        canvas.drawText("Body composition", getWidth() / 2.0f - engTxtW / 2, getHeight() / 2.0f + (padding / 2) + engTxtH, mTextPaint);
    }


    /**
     * The sum of all values sets the scale: each sector sweeps value/total*360 degrees, starting
     * where the previous one ended, offset by 45. For example, values 2, 1, 1 give a total of 4,
     * so the sectors run from 45 for 180 degrees, from 225 for 90, and from 315 for 90. An empty
     * list draws nothing.
     */
    private void drawAllSectors(Canvas canvas) {

        float totalValue = 0;
        float start = 0;

        for (PieceDataHolder pieceDataHolder : pieceDataHolders) {
            totalValue += pieceDataHolder.value;
        }

        for (int i = 0, size = pieceDataHolders.size(); i < size; ++i) {
            PieceDataHolder pieceDataHolder = pieceDataHolders.get(i);
            float startAngel = start / totalValue * 360 + 45;
            start += pieceDataHolder.value;
            float lastSectorAngel = pieceDataHolder.value / totalValue * 360;

            // Sector i is inset by i*5dp on every side, so each later sector has a radius 5dp
            // smaller, giving the stepped rose shape; for example, the third sector uses the
            // radius minus 10dp.
            float d = i * dp2px(5);
            pieChartCircleRectF.set(
                    pieChartCircleRectF.left + d,
                    pieChartCircleRectF.top + d,
                    pieChartCircleRectF.right - d,
                    pieChartCircleRectF.bottom - d
            );
            drawSector(canvas, pieceDataHolder.color, startAngel, lastSectorAngel);
            // Resets the rectangle, because the next inset is added to its current edges and would
            // otherwise accumulate.
            initPieChartCircleRectF();
            // Middle angle of the sector, where the label points. It ranges from 45 up to below
            // 405; in the example above, the last sector gives 315 + 45 = 360.
            float rotateAngel = startAngel + lastSectorAngel / 2;
            drawMarkerLineAndText(canvas, pieceDataHolder.color, rotateAngel, pieceDataHolder.marker, pieceDataHolder.value, pieceDataHolder.scope, pieceDataHolder.isOverRange);
        }
    }

    private void initPieChartCircleRectF() {
        pieChartCircleRectF.left = getWidth() / 2.0f - pieChartCircleRadius;
        pieChartCircleRectF.top = getHeight() / 2.0f - pieChartCircleRadius;
        pieChartCircleRectF.right = pieChartCircleRectF.left + 2 * pieChartCircleRadius;
        pieChartCircleRectF.bottom = pieChartCircleRectF.top + 2 * pieChartCircleRadius;
    }

    public float getTextSize() {
        return mTextSize;
    }


    public void setTextSize(float textSize) {
        mTextSize = textSize;
        invalidateTextPaintAndMeasurements();
    }

    public void setData(List<PieceDataHolder> pieChartDataHolders) {
        if (pieChartDataHolders != null) {
            this.pieceDataHolders.clear();
            this.pieceDataHolders.addAll(pieChartDataHolders);
            if (!this.pieceDataHolders.isEmpty()) {
                maxValue = this.pieceDataHolders.get(0).value;
            }
        }
        invalidate();
    }

    /**
     * Fills a wedge from the rectangle's centre over the given angles, in degrees clockwise from
     * the positive x axis as Canvas.drawArc measures them.
     */
    protected void drawSector(Canvas canvas, int color, float startAngle, float sweepAngle) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawArc(pieChartCircleRectF, startAngle, sweepAngle, true, paint);
    }

    /**
     * 绘制扇区的标注线、圆点及文字
     */
    protected void drawMarkerLineAndText(Canvas canvas, int color, float rotateAngel, String marker, float value, String scope, boolean isOverRange) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        Path path = new Path();
        path.close();
        path.moveTo(getWidth() / 2.0f, getHeight() / 2.0f);
        // The end point lies on the middle angle at the radius plus the marker length from the
        // centre. Because y grows downward, angles turn clockwise like the sectors. The part of
        // the line inside 0.6 of the radius is later hidden by the white centre disc.
        float endX = (float) (getWidth() / 2 + (markerLineLength + pieChartCircleRadius) * Math.cos(Math.toRadians(rotateAngel)));
        float endY = (float) (getHeight() / 2 + (markerLineLength + pieChartCircleRadius) * Math.sin(Math.toRadians(rotateAngel)));
        path.lineTo(endX, endY);

        float compareWidth = 0;
        // Middle angles strictly between 90 and 270 point into the left half, so the line bends
        // 20px further left; all others, including 270 to 405, bend right.
        if (270 > rotateAngel && rotateAngel > 90) {

            // 往左画
            compareWidth = endX - 20;
        } else {
            compareWidth = endX + 20;
        }
        path.lineTo(compareWidth, endY);

        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL);
        // A dot of 3dp radius marks the end of the bend and anchors the text.
        canvas.drawCircle(compareWidth, endY, dp2px(3), paint);
        paint.setStyle(Paint.Style.STROKE);

        // Measures the combined marker-and-value string at 14sp for the left-side layout and for
        // vertical centring, a single space for the right-side gap, and the scope at 12sp. Scope
        // must be non-null, since its length is read.
        mTextPaint.setTextSize(sp2px(14));
        String markerText = marker + " " + String.valueOf(value);
        mTextPaint.getTextBounds(markerText, 0, markerText.length(), calculRect);
        float cnTxtH = calculRect.height();
        float cnTxtW = calculRect.width();
        mTextPaint.getTextBounds(" ", 0, 1, calculRect);
        float space = calculRect.width();
        mTextPaint.setTextSize(sp2px(12));
        mTextPaint.getTextBounds(scope, 0, scope.length(), calculRect);
        float engTxtW = calculRect.width();
        float engTxtH = calculRect.height();

        if (270 > rotateAngel && rotateAngel > 90) {
            // 往左画
            mTextPaint.setTextSize(sp2px(14));
            // On the left side the combined text ends 5.5dp before the dot, so the marker starts
            // at the left edge of the combined width and the value is drawn right-aligned at that
            // end.
            float x = compareWidth - cnTxtW - dp2px(5.5f);
            // Shifting the baseline down by 0.4 of the text height roughly centres the text on the
            // horizontal line.
            float y = endY + (cnTxtH * 0.4f);
            mTextPaint.setColor(Color.parseColor("#414141"));
            canvas.drawText(marker, x, y, mTextPaint);
            // Only the value switches to the alert colour when isOverRange is set.
            mTextPaint.setColor(Color.parseColor(isOverRange ? "#FF7E77" : "#414141"));
            canvas.drawText(String.valueOf(value), compareWidth - dp2px(5.5f) - mTextPaint.measureText(String.valueOf(value)), y, mTextPaint);
            mTextPaint.setTextSize(sp2px(12));
            mTextPaint.setColor(Color.parseColor("#9B9B9B"));
            // The scope line sits below, with its baseline 2dp plus its own height lower,
            // right-aligned with the row above.
            canvas.drawText(scope, compareWidth - dp2px(5.5f) - engTxtW, y + dp2px(2) + engTxtH, mTextPaint);
        } else {

            // 往右画
            mTextPaint.setTextSize(sp2px(14));
            // On the right side the marker starts 5.5dp after the dot, and the value follows after
            // the marker's width plus one space.
            float x = compareWidth + dp2px(5.5f);
            float y = endY + (cnTxtH * 0.4f);
            mTextPaint.setColor(Color.parseColor("#414141"));
            canvas.drawText(marker, x, y, mTextPaint);
            mTextPaint.setColor(Color.parseColor(isOverRange ? "#FF7E77" : "#414141"));
            canvas.drawText(String.valueOf(value), mTextPaint.measureText(marker) + x + space, y, mTextPaint);
            mTextPaint.setTextSize(sp2px(12));
            mTextPaint.setColor(Color.parseColor("#9B9B9B"));
            canvas.drawText(scope, x, y + dp2px(2) + engTxtH, mTextPaint);
        }
    }

    /**
     * Converts dp to pixels using the display density, truncating toward zero; for example, 5dp at
     * density 2.75 gives 13.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Works like dp2px but for sp, so the result also follows the user's font scale.
     */
    private int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
