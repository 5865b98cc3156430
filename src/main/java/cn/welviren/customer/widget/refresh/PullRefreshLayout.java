/*
 * The layout keeps a single offset that onLayout adds to the content's top. The header is laid
 * right above the content and the footer right below it, so changing the offset slides all three
 * together. A move is intercepted once it passes the touch slop in a direction the content can no
 * longer scroll. Half the finger movement then goes to moveTo, which is where every offset change
 * ends up. On release, release() reads the offset and either holds the layout open and starts a
 * refresh or load, or animates back to 0. While refreshing or loading is set, no new pull can
 * start until the matching complete call.
 */
package cn.welviren.customer.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container around one content view (its child from the layout). Pulling the
 * content down past the header's height and letting go starts a refresh; pulling it up past the
 * footer's height starts loading more. Both stay open until refreshComplete() or
 * loadMoreComplete(). Header and footer views that implement {@link OnPullListener} follow the
 * pull.
 */
public class PullRefreshLayout extends ViewGroup {

    /** Implemented by header and footer views to follow the pull. */
    public interface OnPullListener {
        /** Pulled distance over the view's height: 1 and above means letting go triggers it. */
        void onPullChange(float percent);

        /** The refresh (or load) has started. */
        void onRefreshing();

        /** The refresh (or load) has ended and the view closes. */
        void onComplete();
    }

    /**
     * onRefresh runs when a refresh starts from a release or from autoRefresh. onLoading runs when
     * loading starts from a release, or during a far enough pull when auto loading is on.
     */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }

    /**
     * The content moves half as far as the finger; a 100 px drag moves it 50 px.
     */
    private static final float DRAG_RATE = 0.5f;

    protected View headerView;
    protected View footerView;
    /**
     * The content child, found by target() on first use and cached from then on.
     */
    private View target;

    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;
    private boolean autoLoadingEnable = false;
    private boolean refreshing;
    private boolean loading;
    private OnRefreshListener onRefreshListener;

    /** Content offset: positive while pulled down, negative while pulled up. */
    private int offset;
    /**
     * Y of the last handled move; the next move's delta is measured from it.
     */
    private float lastY;
    /**
     * Where the gesture went down; used only for the slop check.
     */
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator animator;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Replaces any earlier header. The header's measured height becomes the distance needed to
     * trigger a refresh.
     */
    public void setHeaderView(View header) {
        if (headerView != null) removeView(headerView);
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View footer) {
        if (footerView != null) removeView(footerView);
        footerView = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    /** Whether a pull up as far as the footer starts loading at once, before letting go. */
    public void setAutoLoadingEnable(boolean enable) {
        autoLoadingEnable = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Opens the header [distance] px (its height if 0 or less) and starts a refresh. */
    public void autoRefresh(boolean animate, int distance) {
        // Ignored while refresh is disabled or while a refresh or load is already running.
        if (!refreshEnable || refreshing || loading) return;
        // The header height comes from the last measure. Before the first layout it is 0, so
        // nothing opens, but a refresh still starts below.
        int to = distance > 0 ? distance : height(headerView);
        if (animate) animateTo(to);
        else moveTo(to);
        startRefresh();
    }

    public void refreshComplete() {
        // Does nothing unless a refresh is running, so repeated calls have no effect.
        if (!refreshing) return;
        refreshing = false;
        if (headerView instanceof OnPullListener) ((OnPullListener) headerView).onComplete();
        animateTo(0);
    }

    public void loadMoreComplete() {
        if (!loading) return;
        loading = false;
        if (footerView instanceof OnPullListener) ((OnPullListener) footerView).onComplete();
        animateTo(0);
    }

    private void startRefresh() {
        refreshing = true;
        if (headerView instanceof OnPullListener) ((OnPullListener) headerView).onRefreshing();
        if (onRefreshListener != null) onRefreshListener.onRefresh();
    }

    private void startLoading() {
        loading = true;
        if (footerView instanceof OnPullListener) ((OnPullListener) footerView).onRefreshing();
        if (onRefreshListener != null) onRefreshListener.onLoading();
    }

    /**
     * A missing view counts as height 0. The release checks treat height 0 as unable to trigger.
     */
    private static int height(View v) {
        return v == null ? 0 : v.getMeasuredHeight();
    }

    private View target() {
        // Picks the first child that is neither header nor footer. Once found it stays cached,
        // even if the children change later.
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sizes this layout. Every child then gets the padded width; the content
        // gets exactly the padded height, and the header and footer take whatever height they
        // need.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == target()) {
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // The offset moves the content's top. The header's bottom meets it and the footer's top
        // meets the content's bottom, so a pull equal to the header height shows the whole header.
        int top = getPaddingTop() + offset;
        View content = target();
        if (content != null) content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        if (headerView != null)
            headerView.layout(left, top - height(headerView), left + headerView.getMeasuredWidth(), top);
        if (footerView != null) {
            int bottom = top + (content == null ? 0 : content.getMeasuredHeight());
            footerView.layout(left, bottom, left + footerView.getMeasuredWidth(), bottom + height(footerView));
        }
    }

    private boolean canPullDown() {
        View content = target();
        // A pull down is allowed only when the content cannot scroll further up and neither a
        // refresh nor a load is running.
        return refreshEnable && !refreshing && !loading && headerView != null && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = target();
        return loadMoreEnable && !refreshing && !loading && footerView != null && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts out not dragging.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // lastY is reset at the moment dragging begins, so the distance used up by the
                // slop does not move the content.
                if (Math.abs(dy) > touchSlop && ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp()))) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture when no child took the down event, so the later moves reach
                // this layout.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                // For example, offset 40 and a 30 px downward move give 40 + 15 = 55. The clamp
                // below keeps the sign: offset 10 and a 40 px upward move give 10 - 20 = -10,
                // which becomes 0.
                int next = offset + (int) ((ev.getY() - lastY) * DRAG_RATE);
                lastY = ev.getY();
                // a pull down stays at or above 0 and a pull up at or below 0
                if (offset > 0 || (offset == 0 && (next > 0 ? canPullDown() : !canPullUp()))) next = Math.max(0, next);
                else next = Math.min(0, next);
                moveTo(next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An UP or CANCEL that ends no drag is left unhandled.
                if (!dragging) return false;
                dragging = false;
                release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release() {
        // Pulled at least the header height: the layout holds open at exactly that height. A
        // header of height 0 can never trigger.
        if (offset > 0 && offset >= height(headerView) && height(headerView) > 0) {
            animateTo(height(headerView));
            startRefresh();
        } else if (offset < 0 && -offset >= height(footerView) && height(footerView) > 0) {
            animateTo(-height(footerView));
            // With auto loading on, moveTo may already have started the load during the drag, so
            // it is not started twice.
            if (!loading) startLoading();
        } else {
            // Shorter pulls spring back to 0.
            animateTo(0);
        }
    }

    private void moveTo(int to) {
        offset = to;
        // Percent is the pull over the view's height; offset 30 with a 60 px header gives 0.5, and
        // 60 or more gives 1 or above.
        if (offset > 0 && headerView instanceof OnPullListener && height(headerView) > 0)
            ((OnPullListener) headerView).onPullChange(offset / (float) height(headerView));
        if (offset < 0 && footerView instanceof OnPullListener && height(footerView) > 0)
            ((OnPullListener) footerView).onPullChange(-offset / (float) height(footerView));
        // The new offset takes effect in the next onLayout.
        requestLayout();
        // Runs only during a user drag. While animating, dragging is false, because the touch
        // handler clears it before release().
        if (dragging && offset < 0 && autoLoadingEnable && !loading && loadMoreEnable && -offset >= height(footerView)) startLoading();
    }

    private void animateTo(int to) {
        // Cancelling first keeps two animators from driving the offset at once.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(250);
        // Every frame goes through moveTo, so listeners and layout follow the animation.
        animator.addUpdateListener(a -> moveTo((int) a.getAnimatedValue()));
        animator.start();
    }
}
