// Stands in for MPAndroidChart (com.github.mikephil.charting): how much of the chart is drawn
// (1 = all); animateX/animateY grow it from 0.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

public class ChartAnimator {
    private final ValueAnimator.AnimatorUpdateListener listener;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }

    public float getPhaseX() {
        return phaseX;
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void animateX(int durationMillis) {
        // ValueAnimator's default easing speeds up then slows here; MPAndroidChart's animateX and
        // animateY without easing run linearly.
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        a.addUpdateListener(v -> phaseX = (Float) v.getAnimatedValue());
        if (listener != null) a.addUpdateListener(listener);
        a.start();
    }

    public void animateY(int durationMillis) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        a.addUpdateListener(v -> phaseY = (Float) v.getAnimatedValue());
        if (listener != null) a.addUpdateListener(listener);
        a.start();
    }
}
