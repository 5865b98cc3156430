/*
 * Draws a horizontal bar split into three coloured segments with rounded outer ends. A value label
 * and a marker bitmap sit above the bar, at a position derived from the measured value and two
 * limit values. The limit values and one tip per segment are written below. The setters only store
 * strings and bitmaps, and nothing in this class requests a redraw. onMeasure turns the width into
 * segment and end-cap rectangles that onDraw indexes, so it must run before the first draw.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil

class CSBodyMeasureQuotaProgressBar(context: Context, attr: AttributeSet? = null) : View(context, attr)
{

    private val paintText = TextPaint().apply {
        isAntiAlias = true
    }

    private val paintProgressBar = Paint().apply {
        isAntiAlias = true
    }

    private val paintIcon = Paint().apply {
        isAntiAlias = true
    }

    /**
     * Scratch rectangle reused by every getTextBounds call; its contents hold only for the text
     * measured last.
     */
    private var calculTmpRect: Rect = Rect()
    /**
     * Holds the three segment rectangles, rebuilt on each onMeasure; onDraw reads entries 0 and 2
     * directly.
     */
    private val listRectF: ArrayList<RectF> = ArrayList(3)
    /**
     * Square bounds of the half discs that round off the left end of the first segment and the
     * right end of the last one.
     */
    private val rectLeftArc: RectF = RectF()
    private val rectRightArc: RectF = RectF()

    //数据
    private var markerCompare: Bitmap? = null
    var markerIndicatorTxtColor: Int = Color.parseColor("#414141")
    var markerBtmTxtColor: Int = Color.parseColor("#9B9B9B")
    private val colorStage0 = Color.parseColor("#6F87FF")
    private val colorStage1 = Color.parseColor("#F9BB00")
    private val colorStage2 = Color.parseColor("#E86737")
    /**
     * Parsed with toFloat on every draw, so it must stay numeric or NumberFormatException is
     * thrown.
     */
    var markerIndicatorValue: String = "0"
    /**
     * When non-empty, drawn above the bar instead of value plus unit.
     */
    var markerIndicatorShownValue: String = ""
    var markerIndicatorValueUnit: String = ""
    val listStageTips: ArrayList<String> = ArrayList(3)
    /**
     * Lower and upper limits of the standard range as numeric strings; convertPercent and onDraw
     * expect exactly two.
     */
    val listStageLimitValue: ArrayList<String> = ArrayList(2)

    //尺寸
    private var topTxtHeight = 0F
    private var bottomTxtHeight = 0F
    private var stageRectHeight = 0F
    private var markerIndicatorHeight = 0

    private var markerIndicator: Bitmap? = null

    /**
     * Row heights come from the bounds of sample strings at 12sp. The default limits 0 and 0 make
     * convertPercent return 0.5 for any positive value and make onDraw print "-/-" for both
     * limits.
     */
    init
    {
        //12 is 12sp

        paintText.textSize = CSSysUtil.sp2px(context, 12F).toFloat()
        paintText.getTextBounds("43.2kg", 0, 6, calculTmpRect)
        topTxtHeight = calculTmpRect.height().toFloat()

        paintText.textSize = CSSysUtil.sp2px(context, 12F).toFloat()
        paintText.getTextBounds("正常", 0, 2, calculTmpRect)
        bottomTxtHeight = calculTmpRect.height().toFloat()

        stageRectHeight = CSSysUtil.dp2px(context, 8F).toFloat()
        markerIndicatorHeight = CSSysUtil.dp2px(context, 8F)

        listStageLimitValue.add("0")
        listStageLimitValue.add("0")
        listStageTips.add("偏低")
        listStageTips.add("标准")
        listStageTips.add("偏高")

        markerIndicator = BitmapFactory.decodeResource(context.resources, R.mipmap.icon_triangle_body_measure_progress_bar)

        markerIndicatorValue = "0"

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // Stacks the value row, the marker band, the bar and two bottom rows, one for limit values
        // and one for tips.
        val h = (topTxtHeight + markerIndicatorHeight + stageRectHeight + bottomTxtHeight + bottomTxtHeight).toInt()
        setMeasuredDimension(w, h)

        if (listRectF.isNotEmpty()) listRectF.clear()

        // The width minus one bar height, which leaves room for the two caps, is split into three;
        // a 324px width with a 24px bar gives 100 each.
        val singleW = (w - stageRectHeight / 2 * 2) / 3
        val rectTopY = topTxtHeight + markerIndicatorHeight
        for (i in 0..2)
        {
            // Inner edges are pulled in by 2dp each, leaving a 4dp gap between neighbours, while
            // the outer edges stay flush.
            val offsetStart = singleW * i + if (i == 0) 0F else CSSysUtil.dp2px(context, 2F).toFloat()
            val offsetEnd = singleW * (i + 1) - if (i == 2) 0F else CSSysUtil.dp2px(context, 2F).toFloat()
            // The first segment starts half a bar height in, where the left cap ends; with a 24px
            // bar that is x 12.
            val leftMargin = if (i == 0) stageRectHeight / 2 else 0F

            listRectF.add(
                    RectF(offsetStart + leftMargin, rectTopY,
                            offsetEnd, rectTopY + stageRectHeight))
        }

        // The left cap spans x 0 to one bar height, so its centre meets the first segment's left
        // edge.
        rectLeftArc.set(0F,
                rectTopY,
                stageRectHeight,
                rectTopY + stageRectHeight)

        // The right cap is centred on the last segment's right edge, so half of it extends past
        // the segment.
        rectRightArc.set(
                listRectF[2].right - stageRectHeight / 2,
                rectTopY,
                listRectF[2].right + stageRectHeight / 2,
                rectTopY + stageRectHeight)
    }


    override fun onDraw(canvas: Canvas)
    {
        super.onDraw(canvas)


        //更新指示位置
        val movePercent = convertPercent(markerIndicatorValue.toFloat())
        // The marker x is this span times the percentage, counted from x 0.
        val markerByProgressBarMaxWidth = listRectF[2].right - listRectF[0].left


        //画指示的数值
        paintText.textSize = CSSysUtil.sp2px(this.context, 12F).toFloat()
        paintText.color = markerIndicatorTxtColor
        val indicatorStr = when
        {
            TextUtils.isEmpty(markerIndicatorShownValue) -> markerIndicatorValue + markerIndicatorValueUnit
            else -> markerIndicatorShownValue
        }
        paintText.getTextBounds(indicatorStr, 0, indicatorStr.length, calculTmpRect)
        // Label width counts the text, a 3dp gap and the optional compare bitmap.
        val indicatorValWidth = calculTmpRect.width().toFloat() + CSSysUtil.dp2px(this.context, 3F).toFloat() + (markerCompare?.width?.toFloat() ?: 0F)
        var indicatrXoffset = movePercent * markerByProgressBarMaxWidth - indicatorValWidth / 2
        // The label is pinned to x 0 if centring would push it left of the first segment. It ends
        // 2dp before the span's end if it would overrun the last segment. Otherwise it is centred
        // on the marker using the text width alone.
        when
        {
            movePercent * markerByProgressBarMaxWidth - indicatorValWidth / 2 < listRectF[0].left -> indicatrXoffset = 0F
            movePercent * markerByProgressBarMaxWidth + indicatorValWidth / 2 > listRectF[2].right ->
            {
                indicatrXoffset = markerByProgressBarMaxWidth - indicatorValWidth - CSSysUtil.dp2px(context, 2F).toFloat()
            }
            else -> indicatrXoffset = (movePercent * markerByProgressBarMaxWidth - calculTmpRect.width() / 2)
        }

        canvas.drawText(indicatorStr, indicatrXoffset, topTxtHeight, paintText)
        markerCompare?.let {
            // The compare bitmap sits at the right end of the label block, its bottom on the text
            // baseline.
            canvas.drawBitmap(it, indicatrXoffset + indicatorValWidth - it.width
                    , topTxtHeight - it.height, paintText)
        }

        markerIndicator?.let {
            // The marker's left edge, not its centre, goes at the computed x, centred vertically
            // in the marker band using integer halves.
            canvas.drawBitmap(it
                    , (movePercent * markerByProgressBarMaxWidth)
                    , topTxtHeight + (markerIndicatorHeight / 2 - it.height / 2), paintIcon)
        }

        //画进度条
        listRectF.forEachIndexed { index, rectF ->
            paintProgressBar.style = Paint.Style.FILL
            paintProgressBar.color = when
            {
                index == 0 -> colorStage0
                index == 1 -> colorStage1
                else -> colorStage2
            }
            canvas.drawRect(rectF, paintProgressBar)
        }

        //左右圆弧
        paintProgressBar.style = Paint.Style.FILL
        paintProgressBar.color = colorStage0
        // A filled sweep from 90 to 270 degrees fills the left half disc; the right cap sweeps
        // from 270 to fill the right half.
        canvas.drawArc(rectLeftArc, 90F, 180F, false, paintProgressBar)

        paintProgressBar.color = colorStage2
        canvas.drawArc(rectRightArc, 270F, 180F, false, paintProgressBar)

        //画限定数值
        if (listStageLimitValue.size == 2 && listRectF.size == 3)
        {
            paintText.textSize = CSSysUtil.sp2px(context, 8F).toFloat()
            paintText.color = markerBtmTxtColor

            var val0 = listStageLimitValue[0]
            var val1 = listStageLimitValue[1]
            // Equal limits mean no standard range, so both labels become "-/-", which also covers
            // the default 0 and 0.
            if (val0.toFloat() == val1.toFloat())
            {
                val0 = "-/-"
                val1 = "-/-"
            }
            if (!TextUtils.isEmpty(val0))
            {
                paintText.getTextBounds(val0, 0, val0.length, calculTmpRect)
                // The lower limit ends at the first segment's right edge and the upper limit
                // starts at the last segment's left edge. Both share the first bottom row, centred
                // against the 12sp row height.
                canvas.drawText(val0, listRectF[0].right - calculTmpRect.width(),
                        height.toFloat() - bottomTxtHeight - (bottomTxtHeight / 2 - calculTmpRect.height() / 2)
                        , paintText)
            }

            if (!TextUtils.isEmpty(val1))
            {
                paintText.getTextBounds(val1, 0, val1.length, calculTmpRect)
                canvas.drawText(val1, listRectF[2].left,
                        height.toFloat() - bottomTxtHeight - (bottomTxtHeight / 2 - calculTmpRect.height() / 2)
                        , paintText)
            }

        }

        //画底部的提示偏高偏正常偏低
        if (listStageTips.size == listRectF.size)
        {
            paintText.textSize = CSSysUtil.sp2px(context, 12F).toFloat()
            paintText.color = markerBtmTxtColor

            listRectF.forEachIndexed { index, rectF ->
                paintText.getTextBounds(listStageTips[index]
                        , 0, listStageTips[index].length, calculTmpRect)
                canvas.drawText(listStageTips[index]
                        , rectF.left + (rectF.width() / 2 - calculTmpRect.width() / 2)
                        , height.toFloat() - CSSysUtil.dp2px(context, 2.5F).toFloat(), paintText)
            }
        }
    }

    /**
     * 根据实际测量值计算其在 progress bar 上的位置百分比
     *
     * 规则：
     *      1. 标准值是一个区间，如标准值5%-15%，偏低的百分比区间为（0，1/3） 正常值区间（1/3，2/3） 偏高（2/3，1）
     *      2. 如果标准值的区间不存在(limitVal0 == limitVal1)，则数值对应的是正常(根据颜色)，百分比取 1/2，靠中间
     *      3. 数值低于 limitVal0 - (limitVal1 - limitVal0) 或高于 limitVal1 + (limitVal1 - limitVal0) 时，百分比取 0 或 1，即对最左/最右对齐
     *
     * @param tartgetValue Float 数值，小于等于 0 时返回 0
     * @return Float 百分比
     */
    private fun convertPercent(tartgetValue: Float): Float
    {
        if (tartgetValue <= 0F) return 0F

        // Any other count of limits puts the marker at the left end.
        if (listStageLimitValue.size != 2) return 0F

        val limitVal0 = listStageLimitValue[0].toFloat()
        val limitVal1 = listStageLimitValue[1].toFloat()

        if (limitVal0 == limitVal1) return 0.5F

        // The scale runs from one range width below limitVal0 to one above limitVal1, three widths
        // in all. With limits 5 and 15 the scale is -5 to 25: value 10 gives 15/30 = 0.5, value 15
        // gives 20/30, and value 30 gives 35/30, clamped to 1.
        var factor = (tartgetValue - (limitVal0 - (limitVal1 - limitVal0)))
                .div(((limitVal1 + (limitVal1 - limitVal0))) - (limitVal0 - (limitVal1 - limitVal0)))
        if (factor > 1F) factor = 1F
        else if (factor < 0F) factor = 0F

        return factor
        
    }

    fun setMarkerIndicator(resId: Int)
    {
        markerIndicator = BitmapFactory.decodeResource(this.resources, resId)
    }

    fun setMarkerCompare(resId: Int)
    {
        markerCompare = BitmapFactory.decodeResource(this.resources, resId)
    }

    /**
     * A shown text set earlier still takes precedence over value plus unit.
     */
    fun setMarkerIndicatValue(value: String, unit: String? = "")
    {
        markerIndicatorValue = value
        markerIndicatorValueUnit = unit ?: ""
    }

    /**
     * Leaves the unit unchanged; it is drawn only when the shown text is empty.
     */
    fun setMarkerIndicatValueAndShownTxt(value: String, shownTxt: String? = "")
    {
        markerIndicatorValue = value
        markerIndicatorShownValue = shownTxt ?: ""
    }

    fun setLimitValue(limit0: String, limit1: String)
    {
        // Replaces both limits in order, lower first, keeping the two entries that onDraw and
        // convertPercent check for.
        if (this.listStageLimitValue.isNotEmpty()) this.listStageLimitValue.clear()
        this.listStageLimitValue.add(limit0)
        this.listStageLimitValue.add(limit1)
    }

    fun setStageTip(tip0: String, tip1: String, tip2: String)
    {
        // Keeps exactly three tips, matching the three segments so onDraw draws them.
        if (this.listStageTips.isNotEmpty()) this.listStageTips.clear()
        this.listStageTips.add(tip0)
        this.listStageTips.add(tip1)
        this.listStageTips.add(tip2)
    }

}
