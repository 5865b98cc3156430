// Stands in for XRecyclerView (com.jcodecraeer.xrecyclerview): a RecyclerView with a pull-down
// refresh header at adapter position 0 and a load-more footer at the end. Pulling the header far
// enough and letting go calls onRefresh; reaching the end of the list calls onLoadMore.
package com.jcodecraeer.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * The only header row is the refresh header at position 0. Unlike the library, extra header views
 * cannot be added, so app rows always start at adapter position 1.
 */
public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;

    private final RefreshHeader header;
    private View footView;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData;
    private boolean noMore;
    private float lastY = -1;
    private WrapAdapter wrapAdapter;

    public XRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public XRecyclerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        header = new RefreshHeader(context);
        footView = new LoadingMoreFooter(context);
        footView.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled == enabled) return;
        loadingMoreEnabled = enabled;
        if (!enabled) setFootState(LoadingMoreFooter.STATE_COMPLETE);
        // The footer row comes or goes with this flag.
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public View getFootView() {
        return footView;
    }

    /** Ends a load-more: hides the footer's loading row. */
    public void loadMoreComplete() {
        loadingData = false;
        setFootState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    /** With true, the footer says there is no more and load-more stops until reset. */
    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        setFootState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    /** Ends a refresh: folds the header away. */
    public void refreshComplete() {
        header.refreshComplete();
        setNoMore(false);
    }

    public void reset() {
        setNoMore(false);
        loadMoreComplete();
        refreshComplete();
    }

    /** Shows the refreshing header and calls onRefresh, as a pull would. */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null && header.state != RefreshHeader.REFRESHING) {
            header.startRefreshing();
            loadingListener.onRefresh();
        }
    }

    /** The image the header shows (turned over once a release would refresh) while pulled. */
    public void setArrowImageView(int resId) {
        header.arrow.setImageResource(resId);
        header.setState(header.state);
    }

    /** Lets go of the listener and the adapter, for a screen that is going away. */
    public void destroy() {
        loadingListener = null;
        setAdapter(null);
    }

    /** Tints the header's spinner; every style draws the platform spinner. */
    public void setRefreshProgressStyle(int style, int color) {
        // The style argument goes unused here, while the library picks a different loading
        // animation for each style value.
        header.progress.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    /** Tints the footer's spinner; every style draws the platform spinner. */
    public void setLoadingMoreProgressStyle(int style, int color) {
        // The style argument is ignored here as well; only the colour reaches the footer's
        // spinner.
        if (footView instanceof LoadingMoreFooter) ((LoadingMoreFooter) footView).setProgressColor(color);
    }

    private void setFootState(int state) {
        if (footView instanceof LoadingMoreFooter) ((LoadingMoreFooter) footView).setState(state);
        else footView.setVisibility(state == LoadingMoreFooter.STATE_LOADING ? VISIBLE : GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingData || !loadingMoreEnabled || noMore) return;
        if (header.state == RefreshHeader.REFRESHING) return;
        LayoutManager lm = getLayoutManager();
        if (lm == null) return;
        int last;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            last = 0;
            for (int p : into) last = Math.max(last, p);
        } else {
            return;
        }
        // Only a list longer than the screen loads more; the end is the footer row.
        if (lm.getChildCount() > 0 && last >= lm.getItemCount() - 1 && lm.getItemCount() > lm.getChildCount()) {
            loadingData = true;
            setFootState(LoadingMoreFooter.STATE_LOADING);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) lastY = e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && loadingListener != null && headerAtTop() && header.state != RefreshHeader.REFRESHING) {
                    header.onMove(dy / 2f);
                    if (header.visibleHeight() > 0) return false;
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnabled && loadingListener != null && headerAtTop() && header.release()) {
                    loadingListener.onRefresh();
                }
        }
        return super.onTouchEvent(e);
    }

    private boolean headerAtTop() {
        return header.getParent() != null && header.getTop() >= 0;
    }

    /** The pull-down header: a spinner and a line of text, as tall as it has been pulled. */
    private static class RefreshHeader extends LinearLayout {
        static final int NORMAL = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2, DONE = 3;
        int state = NORMAL;
        final ProgressBar progress;
        final ImageView arrow;
        private final TextView text;
        private final int threshold;

        RefreshHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progress);
            arrow = new ImageView(context);
            addView(arrow);
            text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setTextColor(0xFF999999);
            text.setPadding(threshold / 6, 0, 0, 0);
            addView(text);
            setState(NORMAL);
        }

        int visibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void setState(int state) {
            this.state = state;
            progress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
            arrow.setVisibility(state == NORMAL || state == RELEASE_TO_REFRESH ? VISIBLE : GONE);
            arrow.setRotation(state == RELEASE_TO_REFRESH ? 180f : 0f);
            // The texts are fixed strings here, where the library reads them from its string
            // resources, so an app cannot replace or translate them through resources.
            switch (state) {
                case RELEASE_TO_REFRESH:
                    text.setText("释放立即刷新");
                    break;
                case REFRESHING:
                    text.setText("正在刷新...");
                    break;
                case DONE:
                    text.setText("刷新完成");
                    break;
                default:
                    text.setText("下拉刷新");
            }
        }

        void onMove(float delta) {
            if (visibleHeight() <= 0 && delta <= 0) return;
            setVisibleHeight(visibleHeight() + (int) delta);
            if (state <= RELEASE_TO_REFRESH) setState(visibleHeight() > threshold ? RELEASE_TO_REFRESH : NORMAL);
        }

        /** Called on finger up; true when that starts a refresh. */
        boolean release() {
            boolean start = false;
            if (state == RELEASE_TO_REFRESH) {
                setState(REFRESHING);
                start = true;
            }
            smoothTo(state == REFRESHING ? threshold : 0);
            return start;
        }

        void startRefreshing() {
            setState(REFRESHING);
            smoothTo(threshold);
        }

        void refreshComplete() {
            if (state == NORMAL && visibleHeight() == 0) return;
            setState(DONE);
            postDelayed(() -> {
                smoothTo(0);
                setState(NORMAL);
            }, 200);
        }

        private void smoothTo(int target) {
            ValueAnimator animator = ValueAnimator.ofInt(visibleHeight(), target);
            animator.setDuration(300);
            animator.addUpdateListener(a -> setVisibleHeight((Integer) a.getAnimatedValue()));
            animator.start();
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View v) {
            super(v);
        }
    }

    /** Puts the header before and the footer after the app's adapter, passing its changes on. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + 1, count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
            setHasStableIds(inner.hasStableIds());
        }

        private boolean isHeader(int position) {
            return position == 0;
        }

        private boolean isFooter(int position) {
            return loadingMoreEnabled && position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return 1 + inner.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) return TYPE_HEADER;
            if (isFooter(position)) return TYPE_FOOTER;
            return inner.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            if (isHeader(position) || isFooter(position)) return NO_ID;
            return inner.getItemId(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) return new FixedHolder(detach(header));
            if (viewType == TYPE_FOOTER) {
                if (footView.getLayoutParams() == null) {
                    footView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new FixedHolder(detach(footView));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private View detach(View v) {
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            return v;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (isHeader(position) || isFooter(position)) return;
            inner.onBindViewHolder(holder, position - 1);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (isHeader(position) || isFooter(position)) return;
            inner.onBindViewHolder(holder, position - 1, payloads);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
            LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) lm;
                GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (isHeader(position) || isFooter(position)) return grid.getSpanCount();
                        return old.getSpanSize(position - 1);
                    }
                });
            }
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (holder instanceof FixedHolder) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
                return;
            }
            inner.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) inner.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) inner.onViewRecycled(holder);
        }
    }
}
