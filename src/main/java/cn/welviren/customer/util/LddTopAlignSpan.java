/*
 * A superscript span that shrinks its text by fontScale and shifts the baseline up by the change
 * in ascent. Only (1 - shiftPercentage) of that change is applied. The measure pass runs the same
 * code, so layout reserves space for the scaled glyphs.
 */
package cn.welviren.customer.util;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

/**
 * 数字在单位文字上方的 样式，就好像数学分数
 * 默认缩放大小为0.7f
 */
public class LddTopAlignSpan extends SuperscriptSpan {

    /*数字部分缩放比例*/
    private float fontScale = 0.7f;
    /**
     * Fraction of the ascent change left out of the shift. At 0 the scaled text's top lines up
     * with the unscaled top; at 1 there is no shift at all.
     */
    private float shiftPercentage;

    public LddTopAlignSpan(float shiftPercentage) {
        this.shiftPercentage = shiftPercentage;
    }

    public LddTopAlignSpan(float shiftPaddingPercent, float fontScale) {
        this.shiftPercentage = shiftPaddingPercent;
        this.fontScale = fontScale;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        /*默认文字的上边缘y坐标，y<0*/
        float ascentSrc = tp.ascent();

        // If the ascent is -20 and becomes -14 after scaling by 0.7, then with shiftPercentage 0
        // the shift is -20 - (-14) = -6, lifting the text 6px.
        tp.setTextSize(tp.getTextSize() * fontScale);

        /*stretch catch the latest fontAscent when font size changes*/
        float fontAscent = tp.getFontMetrics().ascent;

        /*按缩放前后的 ascent 差值(各去掉 shiftPercentage 部分)上移基线*/
        tp.baselineShift = (int) (tp.baselineShift + (ascentSrc - ascentSrc * shiftPercentage - (fontAscent - fontAscent * shiftPercentage)));
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        // super is not called, so SuperscriptSpan's own shift is never applied; only the shift
        // computed above is.
        updateDrawState(tp);
    }
}
