/*
 * Clickable text span with no underline and an optional fixed text color; subclasses supply
 * onClick.
 */
package cn.welviren.customer.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * description: 设置ClickableSpan的文字部分颜色为另一种颜色，或者其他状态+点击事件
 */
public abstract class CsClickableSpan extends ClickableSpan{

    private int txtColor=-1;

    public CsClickableSpan(){}

    public CsClickableSpan(int colorId){
        this.txtColor=colorId;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        // -1 means no color was given, so the color set by super.updateDrawState stays; any other
        // value goes straight to setColor as a color int.
        if (txtColor != -1){
            ds.setColor(txtColor);
        }
    }
}
