/*
 * A pager whose swiping can be switched off at runtime. When scrollEnable is false, both touch and
 * intercept handling return false, so swipes do not change pages and touches go to the children.
 * Swiping is enabled by default.
 */
package cn.welviren.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import im.unicolas.trollbadgeview.LimitPagerView;

public class CsPageViewer extends LimitPagerView
{
    private static final String TAG = "GzPageViewer";
    private boolean scrollEnable = true;

    public CsPageViewer(Context context)
    {
        this(context, null);
    }

    public CsPageViewer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {

    }

    public void setScrollEnable(boolean enable)
    {
        scrollEnable = enable;
    }

    public boolean isScrollEnable()
    {
        return scrollEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Returning false consumes nothing, so the pager ignores drags while disabled.
        return scrollEnable ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return scrollEnable ? super.onInterceptTouchEvent(ev) : false;
    }
}
