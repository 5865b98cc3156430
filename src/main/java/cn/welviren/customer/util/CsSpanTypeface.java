/*
 * TypefaceSpan that puts a given Typeface object on the paint for both drawing and measuring, so
 * text is measured with the same font it is drawn with. The optional text size in pixels and the
 * text colour are applied only when they differ from -1.
 */
package cn.welviren.customer.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CsSpanTypeface extends TypefaceSpan
{

    private final Typeface typeface;
    private int textSize = -1;
    private int textColor = -1;

    public CsSpanTypeface(String family, Typeface typeface)
    {
        super(family);
        this.typeface = typeface;
    }

    public CsSpanTypeface(String family, Typeface typeface, int textSize)
    {
        super(family);
        this.typeface = typeface;
        this.textSize = textSize;
    }

    public CsSpanTypeface(String family, Typeface typeface, int textSize, int textColor)
    {
        super(family);
        this.typeface = typeface;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        // super applies the family first, and the custom typeface then replaces it.
        super.updateDrawState(ds);
        applyCustomTypeFace(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint)
    {
        super.updateMeasureState(paint);
        applyCustomTypeFace(paint, typeface);
    }

    private void applyCustomTypeFace(Paint paint, Typeface customTypeface)
    {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null)
        {
            // A paint without a typeface is treated as style 0, plain.
            oldStyle = 0;
        }
        else
        {
            oldStyle = old.getStyle();
        }

        // Styles the old paint had but the new typeface lacks are faked. For example, an old
        // BOLD|ITALIC (3) with a BOLD face (1) leaves 2, so only italic is skewed.
        int fake = oldStyle & ~customTypeface.getStyle();
        if ((fake & Typeface.BOLD) != 0)
        {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0)
        {
            paint.setTextSkewX(-0.25f);
        }

        if (textSize != -1)
        {
            paint.setTextSize(textSize);
        }
        if (textColor != -1)
        {
            paint.setColor(textColor);
        }

        paint.setTypeface(customTypeface);
    }


}
