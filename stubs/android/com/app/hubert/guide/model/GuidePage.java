// Stands in for NewbieGuide (com.app.hubert.guide): one page of a guide, its highlights and layout.
package com.app.hubert.guide.model;

import android.graphics.RectF;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    private final List<HighLight> highLights = new ArrayList<>();
    private int layoutRes;
    /**
     * This colour is fixed, as this stub has no setter; the library's GuidePage takes
     * setBackgroundColor.
     */
    private int backgroundColor = 0xB2000000;
    private OnLayoutInflatedListener onLayoutInflatedListener;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /** rect is in screen coordinates. */
    public GuidePage addHighLight(RectF rect, HighLight.Shape shape, int round, RelativeGuide relativeGuide) {
        highLights.add(new HighLight(rect, shape, round, relativeGuide));
        return this;
    }

    public GuidePage addHighLight(RectF rect, HighLight.Shape shape, int round) {
        return addHighLight(rect, shape, round, null);
    }

    /** A full-screen layout shown over the dimmed page. */
    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.onLayoutInflatedListener = listener;
        return this;
    }

    public List<HighLight> getHighLights() {
        return highLights;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }
}
