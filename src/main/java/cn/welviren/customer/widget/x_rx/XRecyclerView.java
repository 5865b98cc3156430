package cn.welviren.customer.widget.x_rx;

import android.content.Context;
import android.util.AttributeSet;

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
}
