/*
 * A text span that draws its range in a given Typeface, and optionally with a fixed text size and
 * color. Draw and measure passes both run the base family span and then the same helper, so
 * measured width matches what is drawn.
 */
package cn.welviren.customer.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class GzSpanTypeface extends TypefaceSpan {

    private final Typeface typeface;

    /**
     * -1 means "not set" for both fields. A color of -1 as an int is opaque white, so that color
     * is never applied.
     */
    private int textSize = -1;
    private int textColor = -1;

    public GzSpanTypeface(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    public GzSpanTypeface(String family, Typeface typeface, int textSize) {
        super(family);
        this.typeface = typeface;
        this.textSize = textSize;
    }

    public GzSpanTypeface(String family, Typeface typeface, int textSize, int textColor) {
        super(family);
        this.typeface = typeface;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        applyCustomTypeFace(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        super.updateMeasureState(paint);
        applyCustomTypeFace(paint, typeface);
    }

    private void applyCustomTypeFace(Paint paint, Typeface tf) {
        Typeface oldTf = paint.getTypeface();
        int oldStyle = oldTf == null ? 0 : oldTf.getStyle();
        // Style bits the old typeface had but the new one lacks are synthesized. An old
        // BOLD_ITALIC (3) with a plain new typeface (0) gives fake 3, so fake bold and a -0.25
        // skew are both set.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
        if ((fake & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);
        // textSize is passed straight to setTextSize, which takes pixels.
        if (textSize != -1) paint.setTextSize(textSize);
        if (textColor != -1) paint.setColor(textColor);
        paint.setTypeface(tf);
    }
}
