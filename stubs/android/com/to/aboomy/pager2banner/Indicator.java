// Stands in for pager2banner (com.to.aboomy.pager2banner): what a Banner shows its position with.
package com.to.aboomy.pager2banner;

import android.view.View;
import android.widget.RelativeLayout;

public interface Indicator {
    /** Called with the number of pages whenever the banner gets an adapter. */
    void initIndicatorCount(int pagerCount);

    View getView();

    /** Where the banner places getView() inside itself. */
    RelativeLayout.LayoutParams getParams();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
