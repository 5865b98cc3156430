/*
 * Header that follows PullRefreshLayout's callbacks. onPullChange turns the arrow and changes the
 * prompt only when the pull crosses 1, tracked in triggered. onRefreshing swaps the arrow for the
 * spinner, and onComplete resets everything for the next pull. The arrow shows no image until
 * setArrowResource is called.
 */
package cn.welviren.customer.widget.refresh.other;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welviren.customer.util.CSSysUtil;
import cn.welviren.customer.widget.refresh.PullRefreshLayout;

/**
 * Pull-to-refresh header: an arrow that turns over once letting go would refresh, a spinner while
 * refreshing, and a line of text telling the state. pure() leaves out the text.
 */
public class ClassicsHeader extends LinearLayout implements PullRefreshLayout.OnPullListener {

    private final ImageView arrow;
    private final ProgressBar progress;
    private final TextView title;
    /**
     * Whether the arrow is turned to the release position. It keeps the animation from restarting
     * on every pull step.
     */
    private boolean triggered;

    public ClassicsHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = CSSysUtil.dp2px(context, 15f);
        // The vertical padding plus the row's content give the measured height, which
        // PullRefreshLayout uses as the refresh threshold.
        setPadding(0, pad, 0, pad);
        int icon = CSSysUtil.dp2px(context, 20f);
        arrow = new ImageView(context);
        addView(arrow, new LayoutParams(icon, icon));
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(icon, icon));
        title = new TextView(context);
        title.setTextColor(Color.GRAY);
        title.setText("下拉刷新");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = CSSysUtil.dp2px(context, 10f);
        addView(title, lp);
    }

    public void setArrowResource(int resId) {
        arrow.setImageResource(resId);
    }

    public void setHeaderTextColor(int color) {
        title.setTextColor(color);
    }

    /** Only the arrow and the spinner, no text. */
    public void pure() {
        title.setVisibility(GONE);
    }

    @Override
    public void onPullChange(float percent) {
        boolean trigger = percent >= 1f;
        // For example, percents 0.4, 0.9 and 1.1 animate once, at 1.1. While the spinner shows,
        // the state is left alone.
        if (trigger != triggered && progress.getVisibility() != VISIBLE) {
            triggered = trigger;
            arrow.animate().rotation(trigger ? 180f : 0f).setDuration(150).start();
            title.setText(trigger ? "释放立即刷新" : "下拉刷新");
        }
    }

    @Override
    public void onRefreshing() {
        // Hiding the arrow lets the spinner take its place in the row.
        arrow.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
        title.setText("正在刷新...");
    }

    @Override
    public void onComplete() {
        progress.setVisibility(GONE);
        arrow.setVisibility(VISIBLE);
        // The rotation resets at once, without animation, and clearing triggered lets the next
        // crossing of 1 animate again.
        arrow.setRotation(0f);
        triggered = false;
        title.setText("下拉刷新");
    }
}
