/*
 * Pull-to-refresh layout that builds a classic header and a load-more footer at construction and
 * forwards each finite pull percentage to one optional listener. Public methods switch refresh or
 * load-more off in the parent layout and remove the view, restyle the header, or start a refresh
 * from code. The header exists from construction on, so header calls are valid any time after it.
 */
package cn.welviren.customer.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import cn.welviren.customer.R;
import cn.welviren.customer.widget.refresh.other.ClassicLoadView;
import cn.welviren.customer.widget.refresh.other.ClassicsHeader;

public class CsPullToRefresh extends PullRefreshLayout {

    private static final String TAG = "GzPullToRefresh" ;
    private ClassicsHeader headerView ;
    private ClassicLoadView loadView;

    /**
     * Single slot that stays null until a listener is added; each add replaces the previous one.
     */
    private IPercentOfDistancePullListener listener;

    public CsPullToRefresh(Context context) {
        this(context, null);
    }

    public CsPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the parent constructor, so getContext() and setHeaderView are usable.
        init();
    }


    private void init() {
        headerView = new ClassicsHeader(getContext()){
            @Override
            public void onPullChange(float percent) {
                super.onPullChange(percent);
                // Parent handling runs first; only finite values are forwarded, so infinities and
                // NaN never reach onHeaderPercent.
                if (listener != null && percent != Float.POSITIVE_INFINITY
                        && percent != Float.NEGATIVE_INFINITY && !Float.isNaN(percent)){
                    listener.onHeaderPercent(percent);
                }

            }
        };
        //更改默认箭头样式
        headerView.setArrowResource(R.mipmap.gz_icon_refresh_pull_tip);
        setHeaderView(headerView);
        loadView = new ClassicLoadView(getContext(), this) {
            @Override
            public void onPullChange(float percent) {
                super.onPullChange(percent);
                // Same filter as the header, but reports through onFooterPercent.
                if (listener != null && percent != Float.POSITIVE_INFINITY
                        && percent != Float.NEGATIVE_INFINITY && !Float.isNaN(percent)){
                    listener.onFooterPercent(percent);
                }
            }
        };
        setFooterView(loadView);
    }

    /**
     * 使用纯净的header
     */
    public void pureHeaderView() {
        // headerView is assigned in init, so this needs no null check.
        headerView.pure();
    }


    /**
     * 隐藏到底部footer并关闭本功能
     */
    public void disableLoadMore() {
        // Both flags are cleared before the inherited footerView is removed, so load-more cannot
        // start after the view is gone.
        setLoadMoreEnable(false);
        setAutoLoadingEnable(false);
        if (footerView != null) {
            removeView(footerView);
        }
    }

    /**
     * 隐藏headerView并关闭本功能
     */
    public void disableRefresh() {
        // The feature is switched off first, then the header view leaves the layout.
        setRefreshEnable(false);
        if (headerView != null) {
            removeView(headerView);
        }
    }

    /**
     * 设置header背景色
     *
     * @param res
     */
    public void setHeaderBackgroundColor(int res) {
        if (headerView != null) {
            headerView.setBackgroundColor(res);
        }
    }

    /**
     * 设置header字体颜色
     *
     * @param color
     */
    public void setHeaderTextColor(int color) {
        if (headerView != null) {
            headerView.setHeaderTextColor(color);
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Posted to the header's queue so getHeight() is read after the current UI work, typically
        // after layout; before the first layout the height would read 0.
        headerView.post(() -> autoRefresh(true,headerView.getHeight()));
    }


    /**
     * 添加下拉到一定比例的监听
     * @param listener
     */
    public void addOnPercentOfDistancePullListener(IPercentOfDistancePullListener listener){
        // Passing null clears the listener; both pull callbacks then stop forwarding.
        this.listener = listener;
    }

    /**
     * Receives header and footer pull percentages; NaN and infinite values are filtered before
     * either call.
     */
    public interface IPercentOfDistancePullListener{
        /**
         * 下拉头的百分位移
         * @param headerPercent
         */
        void onHeaderPercent(float headerPercent);

        /**
         * footner的百分位移
         * @param footerPercent
         */
        void onFooterPercent(float footerPercent);
    }


}
