// Stands in for trollbadgeview (im.unicolas.trollbadgeview): its ViewPager, here the androidx
// ViewPager with the library's own page-change listener type.
package im.unicolas.trollbadgeview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class LimitPagerView extends ViewPager {
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LimitPagerView(Context context) {
        super(context);
    }

    public LimitPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
