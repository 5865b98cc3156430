/*
 * Draws an inline image whose vertical middle lines up with the middle of the surrounding text.
 * getSize reports the image width as the span's advance and widens the line's font metrics when
 * the image is taller than the text, so the line is tall enough to hold it. draw then moves the
 * canvas to that centred position before drawing the drawable.
 */
package cn.welviren.customer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * Image span drawn centred on the text line instead of on its baseline.
 */
public class CSImgVerticalCenterSpan extends ImageSpan {

    public CSImgVerticalCenterSpan(Drawable d) {
        super(bounded(d));
    }

    public CSImgVerticalCenterSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    /**
     * ImageSpan draws the drawable within its bounds, so a drawable with empty bounds would draw
     * nothing and report an advance of 0; here its intrinsic size is used, with the left edge at
     * 0.
     */
    private static Drawable bounded(Drawable d) {
        if (d.getBounds().isEmpty()) d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        int height = d.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int textHeight = pfm.descent - pfm.ascent;
            // If the text has ascent -30 and descent 8 (38 px high) and the image is 50 px high,
            // top is -36 and the bottom edge is 14, so the line grows by 6 px each way. A 20 px
            // image gives top = ascent, so the text metrics stay as they are.
            int top = pfm.ascent - Math.max(0, (height - textHeight) / 2);
            fm.ascent = fm.top = Math.min(pfm.ascent, top);
            fm.descent = fm.bottom = Math.max(pfm.descent, top + height);
        }
        // The advance is the bounds' right edge, which equals the width when the left edge is 0.
        return d.getBounds().right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();
        // With baseline y = 100, ascent -30 and descent 8, the text's middle is at 89, so a 50 px
        // image is drawn from 64 to 114.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // centre of the text (baseline y plus the middle of ascent..descent) minus half the image
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        // The save/restore pair undoes the translate, so text and spans drawn later on the same
        // canvas are not shifted.
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
