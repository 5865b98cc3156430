// Stands in for BGABanner (cn.bingoogolapple.bgabanner): a pager of local images with a row of
// dots, used as a first-launch guide. Its "enter" view shows only on the last page and its "skip"
// view on the others; clicking either tells the delegate.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends RelativeLayout {
    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<View> views = new ArrayList<>();
    private View enterView;
    private View skipView;

    public BGABanner(Context context) {
        this(context, null);
    }

    /**
     * Only the pager and the dot row are built here, and attrs reaches RelativeLayout alone; the
     * library's BGABanner reads its own banner attributes from it, such as the indicator drawable
     * and autoplay, which this stub ignores.
     */
    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(16);
        addView(dots, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                update(position);
            }
        });
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /**
     * enterResId: the view (in the same window) shown on the last page; skipResId: the view shown
     * on the others, 0 for none. A click on either calls the delegate.
     */
    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, GuideDelegate delegate) {
        enterView = enterResId == 0 ? null : find(enterResId);
        skipView = skipResId == 0 ? null : find(skipResId);
        View.OnClickListener click = v -> {
            if (delegate != null) delegate.onClickEnterOrSkip();
        };
        if (enterView != null) enterView.setOnClickListener(click);
        if (skipView != null) skipView.setOnClickListener(click);
        update(pager.getCurrentItem());
    }

    private View find(int id) {
        View v = getRootView().findViewById(id);
        if (v == null && getParent() instanceof View) v = ((View) getParent()).findViewById(id);
        return v;
    }

    /** Shows the drawables, each decoded no larger than size's maximum. */
    public void setData(BGALocalImageSize size, ImageView.ScaleType scaleType, int... resIds) {
        views.clear();
        if (resIds != null) {
            for (int resId : resIds) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(scaleType);
                Bitmap bitmap = decode(getResources(), resId, size);
                if (bitmap != null) iv.setImageBitmap(bitmap);
                else iv.setImageResource(resId);
                views.add(iv);
            }
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View v = views.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        dots.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.leftMargin = lp.rightMargin = dp(4);
            dots.addView(dot, lp);
        }
        update(0);
    }

    private static Bitmap decode(Resources res, int resId, BGALocalImageSize size) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) return null;
        int sample = 1;
        if (size != null) {
            while (o.outWidth / (sample * 2) >= size.getMaxWidth() || o.outHeight / (sample * 2) >= size.getMaxHeight()) {
                sample *= 2;
            }
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeResource(res, resId, o);
    }

    private void update(int position) {
        boolean last = views.isEmpty() || position == views.size() - 1;
        if (enterView != null) enterView.setVisibility(last ? VISIBLE : GONE);
        if (skipView != null) skipView.setVisibility(last ? GONE : VISIBLE);
        dots.setVisibility(views.size() > 1 ? VISIBLE : GONE);
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            d.setStroke(1, 0x40000000);
            dots.getChildAt(i).setBackground(d);
        }
    }
}
