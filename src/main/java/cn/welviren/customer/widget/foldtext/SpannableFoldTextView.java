/*
 * Keeps the caller's text in mOriginalText and rebuilds what is shown from it on every change.
 * render measures the full text with a StaticLayout at the view's inner width. A click flips the
 * expanded flag when the text needs more than 3 lines. The rendering flag marks render's own
 * setText calls, so those calls do not replace the kept text or schedule another render.
 */
package cn.welviren.customer.widget.foldtext;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text folded to its first 3 lines, ending in "..." and mExpandText; a tap shows all of it
 * followed by mFoldText, and the next tap folds it again. Text that fits is shown as is.
 */
public class SpannableFoldTextView extends AppCompatTextView implements View.OnClickListener {

    private static final int FOLD_LINES = 3;
    private static final String ELLIPSIS = "...";

    private CharSequence mOriginalText;
    private CharSequence mExpandText;
    private CharSequence mFoldText;
    private boolean expanded;
    private boolean overflow;
    private boolean rendering;

    public SpannableFoldTextView(Context context) {
        this(context, null);
    }

    public SpannableFoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setMExpandText(CharSequence text) {
        mExpandText = text;
        render();
    }

    public void setMFoldText(CharSequence text) {
        mFoldText = text;
        render();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The superclass constructor can reach this before the click listener is set; the kept
        // text is recorded either way.
        if (!rendering) mOriginalText = text;
        super.setText(text, type);
        // Posted because the width is often still 0 when text is set; render returns early until
        // the view has been laid out.
        if (!rendering) post(this::render);
    }

    @Override
    public void onClick(View v) {
        // Text that fits in 3 lines ignores clicks, so expanded stays false.
        if (!overflow) return;
        expanded = !expanded;
        render();
    }

    private Layout layoutOf(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    private void render() {
        CharSequence original = mOriginalText == null ? "" : mOriginalText;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Inner width zero or less means no layout yet; nothing is measured or changed.
        if (width <= 0) return;
        Layout full = layoutOf(original, width);
        overflow = full.getLineCount() > FOLD_LINES;
        SpannableStringBuilder shown = new SpannableStringBuilder(original);
        if (overflow) {
            if (expanded) {
                if (mFoldText != null) shown.append(mFoldText);
            } else {
                int end = full.getLineEnd(FOLD_LINES - 1);
                CharSequence tail = mExpandText == null ? "" : mExpandText;
                do {
                    shown = new SpannableStringBuilder(original.subSequence(0, Math.max(0, end)))
                            .append(ELLIPSIS).append(tail);
                    end--;
                } while (end > 0 && layoutOf(shown, width).getLineCount() > FOLD_LINES);
            }
        }
        // Guards the override so the folded text is not taken as new original text.
        rendering = true;
        setText(shown);
        rendering = false;
    }
}
