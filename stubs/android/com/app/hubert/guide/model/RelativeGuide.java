// Stands in for NewbieGuide (com.app.hubert.guide): a layout shown beside a highlight, on the side
// its gravity names, padding pixels away.
package com.app.hubert.guide.model;

public class RelativeGuide {
    public final int layoutRes;
    public final int gravity;
    public final int padding;

    public RelativeGuide(int layoutRes, int gravity, int padding) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
        this.padding = padding;
    }
}
