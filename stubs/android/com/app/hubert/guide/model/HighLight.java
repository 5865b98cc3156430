// Stands in for NewbieGuide (com.app.hubert.guide): an area left undimmed on a guide page.
package com.app.hubert.guide.model;

import android.graphics.RectF;

/**
 * HighLight is a plain class here, while in the library it is an interface.
 */
public class HighLight {
    public enum Shape { CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE }

    private final RectF rect;
    private final Shape shape;
    private final int round;
    private final RelativeGuide relativeGuide;

    HighLight(RectF rect, Shape shape, int round, RelativeGuide relativeGuide) {
        this.rect = rect;
        this.shape = shape;
        this.round = round;
        this.relativeGuide = relativeGuide;
    }

    public RectF getRect() {
        return rect;
    }

    public Shape getShape() {
        return shape;
    }

    public int getRound() {
        return round;
    }

    public RelativeGuide getRelativeGuide() {
        return relativeGuide;
    }
}
