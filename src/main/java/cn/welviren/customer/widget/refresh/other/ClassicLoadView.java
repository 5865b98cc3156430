/*
 * Footer that shows its state in a line of text. The pull percent picks between the pull prompt
 * and the release prompt. onRefreshing shows the spinner with the loading text, and onComplete
 * brings back the pull prompt.
 */
package cn.welviren.customer.widget.refresh.other;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welviren.customer.util.CSSysUtil;
import cn.welviren.customer.widget.refresh.PullRefreshLayout;

/**
 * Load-more footer of a {@link PullRefreshLayout}: a line of text telling the state and a spinner
 * while loading.
 */
public class ClassicLoadView extends LinearLayout implements PullRefreshLayout.OnPullListener {

    private final ProgressBar progress;
    private final TextView title;

    public ClassicLoadView(Context context, PullRefreshLayout refreshLayout) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = CSSysUtil.dp2px(context, 15f);
        // The padding plus the text line make up the measured height. PullRefreshLayout uses that
        // height as the pull needed to load.
        setPadding(0, pad, 0, pad);
        int icon = CSSysUtil.dp2px(context, 20f);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(icon, icon));
        title = new TextView(context);
        title.setTextColor(Color.GRAY);
        title.setText("上拉加载更多");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = CSSysUtil.dp2px(context, 10f);
        addView(title, lp);
    }

    @Override
    public void onPullChange(float percent) {
        // While loading, the spinner is visible, so pull changes leave the loading text in place.
        if (progress.getVisibility() != VISIBLE) title.setText(percent >= 1f ? "释放立即加载" : "上拉加载更多");
    }

    @Override
    public void onRefreshing() {
        progress.setVisibility(VISIBLE);
        title.setText("正在加载...");
    }

    @Override
    public void onComplete() {
        progress.setVisibility(GONE);
        title.setText("上拉加载更多");
    }
}
