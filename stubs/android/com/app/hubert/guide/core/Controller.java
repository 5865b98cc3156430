// Stands in for NewbieGuide (com.app.hubert.guide): shows the pages of a guide one after another
// over the Activity; a tap anywhere moves to the next page, and after the last one it goes away.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;

public class Controller {
    private final Builder builder;
    private final SharedPreferences prefs;
    private FrameLayout overlay;
    private int index = -1;

    Controller(Builder builder) {
        this.builder = builder;
        this.prefs = builder.activity.getSharedPreferences(NewbieGuide.PREFS_NAME, Context.MODE_PRIVATE);
    }

    void show() {
        if (TextUtils.isEmpty(builder.label)) throw new IllegalArgumentException("NewbieGuide needs a label");
        int shown = prefs.getInt(builder.label, 0);
        // A show is blocked after a single earlier show; the library compares the stored count
        // with setShowCounts, whose default is one, and this Builder has no such setter.
        if (!builder.alwaysShow && shown >= 1) return;
        if (builder.pages.isEmpty() || builder.activity.isFinishing()) return;
        prefs.edit().putInt(builder.label, shown + 1).apply();
        // The first page is added at once, inside show(); the library posts the showing to its
        // parent view, so there the guide only appears after the next pass of the main looper.
        showPage(0);
    }

    public void showPage(int position) {
        if (position < 0 || position >= builder.pages.size()) {
            remove();
            return;
        }
        ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        if (overlay == null) {
            overlay = new FrameLayout(builder.activity);
            overlay.setClickable(true);
            overlay.setOnClickListener(v -> showPage(index + 1));
            decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        index = position;
        overlay.removeAllViews();
        int[] origin = new int[2];
        decor.getLocationOnScreen(origin);
        GuidePage page = builder.pages.get(position);
        overlay.addView(new Mask(builder.activity, page, origin), new FrameLayout.LayoutParams(-1, -1));
        LayoutInflater inflater = LayoutInflater.from(builder.activity);
        if (page.getLayoutRes() != 0) {
            View v = inflater.inflate(page.getLayoutRes(), overlay, false);
            overlay.addView(v);
            if (page.getOnLayoutInflatedListener() != null) page.getOnLayoutInflatedListener().onLayoutInflated(v, this);
        }
        for (HighLight h : page.getHighLights()) {
            RelativeGuide rg = h.getRelativeGuide();
            if (rg == null) continue;
            View v = inflater.inflate(rg.layoutRes, overlay, false);
            overlay.addView(v, placeBeside(h.getRect(), origin, rg, decor));
        }
    }

    /** Places a guide layout next to its highlight, on the side its gravity names. */
    private FrameLayout.LayoutParams placeBeside(RectF r, int[] origin, RelativeGuide rg, ViewGroup decor) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float left = r.left - origin[0], top = r.top - origin[1], right = r.right - origin[0], bottom = r.bottom - origin[1];
        switch (rg.gravity) {
            case Gravity.TOP:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                lp.leftMargin = (int) left;
                lp.bottomMargin = (int) (decor.getHeight() - top + rg.padding);
                break;
            case Gravity.LEFT:
            case Gravity.START:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.topMargin = (int) top;
                lp.rightMargin = (int) (decor.getWidth() - left + rg.padding);
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.topMargin = (int) top;
                lp.leftMargin = (int) (right + rg.padding);
                break;
            default: // BOTTOM
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.leftMargin = (int) left;
                lp.topMargin = (int) (bottom + rg.padding);
                break;
        }
        return lp;
    }

    public void remove() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        index = -1;
    }

    /** The dimmed background with the page's highlights cut out. */
    private static class Mask extends View {
        private final GuidePage page;
        private final int[] origin;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        Mask(Context c, GuidePage page, int[] origin) {
            super(c);
            this.page = page;
            this.origin = origin;
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(page.getBackgroundColor());
            for (HighLight h : page.getHighLights()) {
                RectF r = new RectF(h.getRect());
                r.offset(-origin[0], -origin[1]);
                switch (h.getShape()) {
                    case CIRCLE:
                        canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2f, clear);
                        break;
                    case OVAL:
                        canvas.drawOval(r, clear);
                        break;
                    case ROUND_RECTANGLE:
                        canvas.drawRoundRect(r, h.getRound(), h.getRound(), clear);
                        break;
                    default:
                        canvas.drawRect(r, clear);
                }
            }
        }
    }
}
