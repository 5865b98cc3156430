// Stands in for pager2banner (com.to.aboomy.pager2banner): a ViewPager2 that turns its pages by
// itself (wrapping from the last page to the first), pauses while touched, and drives an
// Indicator shown over it.
package com.to.aboomy.pager2banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Hosts a ViewPager2 that turns itself with a runnable, reposted every autoTurningTime ms while
 * turning is set; touch, detach and setAutoPlay(false) stop it, and each start stops first so only
 * one turn is queued. Past the last page it does a smooth setCurrentItem(0) back across every
 * page, unlike pager2banner, which pads the adapter with extra pages so the loop keeps one
 * direction. Here pagerScrollDuration times only the fake-dragged steps. The wrap and the
 * setCurrentItem fallback keep ViewPager2's own speed, whereas the library sets the duration on
 * its layout manager for every smooth scroll.
 */
public class Banner extends RelativeLayout {
    private final ViewPager2 pager;
    private final CompositePageTransformer transformers = new CompositePageTransformer();
    private Indicator indicator;
    private ViewPager2.OnPageChangeCallback outerListener;
    private boolean autoPlay = true;
    private long autoTurningTime = 3000;
    private long pagerScrollDuration = 450;
    private boolean turning;
    private ValueAnimator dragAnimator;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) return;
            RecyclerView.Adapter<?> adapter = pager.getAdapter();
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) {
                int next = pager.getCurrentItem() + 1;
                if (next >= count) pager.setCurrentItem(0, true);
                else animateToNext();
            }
            postDelayed(this, autoTurningTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        pager.setPageTransformer(transformers);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (outerListener != null) outerListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.onPageSelected(position);
                if (outerListener != null) outerListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (indicator != null) indicator.onPageScrollStateChanged(state);
                if (outerListener != null) outerListener.onPageScrollStateChanged(state);
            }
        });
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Moves one page on, taking pagerScrollDuration ms, by dragging the pager in code. */
    private void animateToNext() {
        int size = pager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL ? pager.getWidth() : pager.getHeight();
        if (size <= 0 || pager.isFakeDragging() || !pager.beginFakeDrag()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            return;
        }
        final int[] dragged = {0};
        dragAnimator = ValueAnimator.ofInt(0, size);
        dragAnimator.setDuration(pagerScrollDuration);
        dragAnimator.addUpdateListener(a -> {
            int value = (Integer) a.getAnimatedValue();
            if (pager.isFakeDragging()) pager.fakeDragBy(-(value - dragged[0]));
            dragged[0] = value;
        });
        dragAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (pager.isFakeDragging()) pager.endFakeDrag();
            }
        });
        dragAnimator.start();
    }

    public Banner setIndicator(Indicator indicator) {
        if (this.indicator != null) removeView(this.indicator.getView());
        this.indicator = indicator;
        if (indicator != null) {
            View v = indicator.getView();
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            addView(v, indicator.getParams());
            RecyclerView.Adapter<?> adapter = pager.getAdapter();
            indicator.initIndicatorCount(adapter == null ? 0 : adapter.getItemCount());
        }
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) startTurning();
        else stopTurning();
        return this;
    }

    public Banner setOuterPageChangeListener(ViewPager2.OnPageChangeCallback listener) {
        this.outerListener = listener;
        return this;
    }

    public Banner setOrientation(int orientation) {
        pager.setOrientation(orientation);
        return this;
    }

    /** How long one automatic page turn takes, in ms. */
    public Banner setPagerScrollDuration(long duration) {
        this.pagerScrollDuration = duration;
        return this;
    }

    /** The pause between automatic page turns, in ms. */
    public Banner setAutoTurningTime(long time) {
        this.autoTurningTime = time;
        return this;
    }

    /**
     * Lets the neighbouring pages show at the sides: multiWidth px of them are visible on each
     * side, and pages are pageMargin px apart.
     */
    public Banner setPageMargin(int multiWidth, int pageMargin) {
        View inner = pager.getChildAt(0);
        if (inner instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) inner;
            int pad = multiWidth + pageMargin;
            if (pager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) rv.setPadding(pad, 0, pad, 0);
            else rv.setPadding(0, pad, 0, pad);
            rv.setClipToPadding(false);
        }
        addPageTransformer(new MarginPageTransformer(pageMargin));
        return this;
    }

    public Banner addPageTransformer(ViewPager2.PageTransformer transformer) {
        transformers.addTransformer(transformer);
        return this;
    }

    public Banner setAdapter(RecyclerView.Adapter<?> adapter) {
        pager.setAdapter(adapter);
        if (indicator != null) indicator.initIndicatorCount(adapter == null ? 0 : adapter.getItemCount());
        if (autoPlay) startTurning();
        return this;
    }

    public ViewPager2 getViewPager2() {
        return pager;
    }

    public void startTurning() {
        stopTurning();
        turning = true;
        postDelayed(turnTask, autoTurningTime);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
        if (dragAnimator != null) dragAnimator.cancel();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoPlay && pager.isUserInputEnabled()) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) stopTurning();
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) startTurning();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay && pager.getAdapter() != null) startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }
}
