/*
 * A text span that draws its range with a given Typeface and can also force a pixel text size and
 * a color. The same paint changes are made for measuring and for drawing, so the laid-out width
 * matches the drawn text.
 */
package cn.welviren.customer.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class GsSpanTypeface extends TypefaceSpan
{
    private final Typeface typeface;

    /**
     * -1 means keep the paint's current size; textColor uses the same -1 rule.
     */
    private int textSize = -1;
    private int textColor = -1;

    public GsSpanTypeface(String family, Typeface typeface)
    {
        super(family);
        this.typeface = typeface;
    }

    public GsSpanTypeface(String family, Typeface typeface, int textSize)
    {
        super(family);
        this.typeface = typeface;
        this.textSize = textSize;
    }

    public GsSpanTypeface(String family, Typeface typeface, int textSize, int textColor)
    {
        super(family);
        this.typeface = typeface;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        super.updateDrawState(ds);
        applyCustomTypeFace(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint)
    {
        super.updateMeasureState(paint);
        applyCustomTypeFace(paint, typeface);
    }

    private void applyCustomTypeFace(Paint paint, Typeface tf)
    {
        int oldStyle;
        Typeface old = paint.getTypeface();
        oldStyle = old == null ? 0 : old.getStyle();

        // Style bits that the old typeface had but the new one lacks are faked: an old BOLD_ITALIC
        // (3) with a BOLD typeface (1) gives 3 & ~1 = 2, so only italic is simulated, by skewing.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0)
            paint.setFakeBoldText(true);

        if ((fake & Typeface.ITALIC) != 0)
            paint.setTextSkewX(-0.25f);

        if (textSize != -1)
            paint.setTextSize(textSize);

        if (textColor != -1)
            paint.setColor(textColor);

        paint.setTypeface(tf);
    }
}
