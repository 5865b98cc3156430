/*
 * Splits a list into pages of 7 items, each a one-row 7-column RecyclerView built ahead of time.
 * The pages are kept in a list that a ViewPager adapter adds and removes on demand. The pager's
 * own measure pass takes the height of its tallest attached page, so the layout can wrap its
 * content. setPageDatas must run before notifyPagerAdapter, which rebinds every kept page and can
 * jump to a given page without animation.
 */
package cn.welviren.customer.widget.pagerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import cn.welviren.customer.widget.pagerview.holder.AbstractHolder;
import cn.welviren.customer.widget.pagerview.holder.PageMenuViewHolderCreator;

/**
 * Items shown in pages of one row of 7 cells (a week of dates), swiped sideways. Holders come from
 * the creator and are bound with the item's index in the whole list.
 */
public class PageMenuLayout extends FrameLayout {

    private static final int ROW_COUNT = 1;
    private static final int SPAN_COUNT = 7;

    private final ViewPager pager;
    private final List<RecyclerView> pages = new ArrayList<>();

    public PageMenuLayout(Context context) {
        this(context, null);
    }

    public PageMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // As tall as the tallest page, so the layout can wrap its content.
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Measured with an unspecified height so each page reports its natural height.
                    // Only pages the pager currently holds as children are counted.
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                // An exact height from the parent is kept; otherwise the tallest page's height is
                // forced. With no attached pages the spec passes through unchanged.
                if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && height > 0)
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setPageDatas(final List<?> datas, final PageMenuViewHolderCreator creator) {
        // The old pages are dropped, and a new pager adapter is set below for the new list.
        pages.clear();
        final int pageSize = ROW_COUNT * SPAN_COUNT;
        // Ceiling division: 15 items gives (15 + 6) / 7 = 3 pages holding 7, 7 and 1 items; an
        // empty list gives 0 pages.
        int pageCount = (datas.size() + pageSize - 1) / pageSize;
        for (int p = 0; p < pageCount; p++) {
            final int offset = p * pageSize;
            // A subList view of datas, so each page reads its items straight from the caller's
            // list.
            final List<?> items = datas.subList(offset, Math.min(datas.size(), offset + pageSize));
            RecyclerView page = new RecyclerView(getContext());
            page.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
            page.setAdapter(new RecyclerView.Adapter<AbstractHolder>() {
                @NonNull
                @Override
                public AbstractHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
                    return creator.createHolder(itemView);
                }

                @Override
                public void onBindViewHolder(@NonNull AbstractHolder holder, int position) {
                    // The index passed is the position in the whole list. Page 2 (offset 7) at
                    // position 3 binds index 10.
                    holder.bindView(holder, items.get(position), offset + position);
                }

                @Override
                public int getItemCount() {
                    return items.size();
                }
            });
            pages.add(page);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page view itself is the key returned from instantiateItem, so identity is
                // enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are built once in setPageDatas and reused here. destroyItem only detaches
                // them, so the same instance can be added again.
                RecyclerView page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * Adds rather than replaces, so each call stacks another listener.
     */
    public void setOnPageListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    /** Rebinds every page (e.g. after the selected item changed) and stays on page [index]. */
    public void notifyPagerAdapter(int index) {
        for (RecyclerView page : pages) {
            if (page.getAdapter() != null) page.getAdapter().notifyDataSetChanged();
        }
        // An index outside the pages, or the current page, leaves the pager where it is; otherwise
        // it jumps without animation.
        if (index >= 0 && index < pages.size() && pager.getCurrentItem() != index) pager.setCurrentItem(index, false);
    }
}
