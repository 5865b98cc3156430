/*
 * A pull-to-refresh list preset with the app's arrow icon and theme-colored progress styles. Its
 * own scroll listener records the scroll state, pauses image loading while the list is dragged or
 * settling and resumes it when idle, but skips both once the Activity is finishing. onScrolled
 * passes the running scroll total and each step's delta to an optional listener, only while the
 * list is dragging or settling. setNoMore turns the size of a fetched page into the end-of-data
 * flag.
 */
package cn.welviren.customer.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import cn.welviren.customer.R;
import cn.welviren.customer.util.CsImgLoader;
import cn.welviren.customer.widget.x_rx.XRecyclerView;

public class GzRefreshLayout extends XRecyclerView
{

    private final static String TAG = "GzRefreshLayout";
    private Context context;
    private int scrollState = SCROLL_STATE_IDLE;

    private IScrollChangeListener scrollChangeListener; //滑动回调

    public GzRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GzRefreshLayout(Context context)
    {
        this(context, null);
    }

    public GzRefreshLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void init(Context context)
    {
        this.context = context;
        setArrowImageView(R.mipmap.refresh_pull_tip);
        setRefreshProgressStyle(3, getResources().getColor(R.color.color_main_theme));
        setLoadingMoreProgressStyle(3, getResources().getColor(R.color.color_main_theme));
        // mOnScrollListener is a field initializer, which runs after the super constructor returns
        // and before init, so it is already set here.
        addOnScrollListener(mOnScrollListener);
    }

    /**
     * 设置没有更多数据了
     *
     * @param size 当前获取到的数据大小
     */
    public void setNoMore(int size)
    {
        // Uses a page size of 15: a fetch of 10 items marks no more data, while 15 or more allows
        // further loading.
        setNoMore(size, 15);
    }

    /**
     * @param size  当前获取到的数据大小
     * @param total 数据大小阈值，小于它即没有更多
     */
    public void setNoMore(int size, int total)
    {
        setNoMore(size < total);
    }

    public void removeListener()
    {
        if (mOnScrollListener != null)
            removeOnScrollListener(mOnScrollListener);
    }

    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
            // The state is stored before the Activity check, so onScrolled still sees it while the
            // Activity is finishing.
            scrollState = newState;
            if (context != null && context instanceof Activity)
            {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing())
                    return;
            }
            switch (newState)
            {
                case SCROLL_STATE_IDLE:  //停止
                    CsImgLoader.instance().resume(context);
                    break;
                case SCROLL_STATE_DRAGGING://拖拽中
                    CsImgLoader.instance().pause(context);
                    break;
                case SCROLL_STATE_SETTLING://滚动中
                    CsImgLoader.instance().pause(context);
                    break;
            }
        }
    };

    @Override
    public void onScrolled(int dx, int dy)
    {
        super.onScrolled(dx, dy);
        // Scrolls that happen while the state is idle are not reported to the listener.
        if (scrollState == RecyclerView.SCROLL_STATE_SETTLING || scrollState == RecyclerView.SCROLL_STATE_DRAGGING)
        {
            if (scrollChangeListener != null)
                scrollChangeListener.onScroll(scrollDyCounter, dy);
        }
    }

    public void setIScrollChangeListener(IScrollChangeListener listener)
    {
        this.scrollChangeListener = listener;
    }

    public interface IScrollChangeListener
    {
        /**
         * 滚动回调
         *
         * @param totalScrollDis 累计滚动距离
         * @param dy             本次滚动距离
         */
        void onScroll(int totalScrollDis, int dy);
    }
}
