package cn.welviren.customer.widget.x_rx;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * The library's pull-to-refresh list that also keeps the total vertical scroll distance in
 * {@link #scrollDyCounter} for its subclasses, tells whether pull-to-refresh is on, and can colour
 * its refresh and load-more spinners.
 */
public class XRecyclerView extends com.jcodecraeer.xrecyclerview.XRecyclerView {

    /** Sum of all dy passed to onScrolled since the view was created. */
    protected int scrollDyCounter = 0;

    private boolean pullRefreshEnabled = true;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrollDyCounter += dy;
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        super.setPullRefreshEnabled(enabled);
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    /** Refresh spinner of the given library style, drawn in [color]. */
    public void setRefreshProgressStyle(int style, int color) {
        setRefreshProgressStyle(style);
        tint(getDefaultRefreshHeaderView(), color);
    }

    /** Load-more spinner of the given library style, drawn in [color]. */
    public void setLoadingMoreProgressStyle(int style, int color) {
        setLoadingMoreProgressStyle(style);
        tint(getFootView(), color);
    }

    private static void tint(View view, int color) {
        if (view instanceof ProgressBar) {
            ((ProgressBar) view).setIndeterminateTintList(ColorStateList.valueOf(color));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) tint(group.getChildAt(i), color);
        }
    }
}
