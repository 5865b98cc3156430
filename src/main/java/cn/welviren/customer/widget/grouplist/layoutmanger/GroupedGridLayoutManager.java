package cn.welviren.customer.widget.grouplist.layoutmanger;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.welviren.customer.widget.grouplist.adapter.GroupedRecyclerViewAdapter;

/**
 * Grid for a grouped list: headers and footers take the whole row, children one cell each.
 */
public class GroupedGridLayoutManager extends GridLayoutManager {

    public GroupedGridLayoutManager(Context context, final int spanCount, final GroupedRecyclerViewAdapter adapter) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter == null) return 1;
                return adapter.judgeType(position) == GroupedRecyclerViewAdapter.TYPE_CHILD ? 1 : spanCount;
            }
        });
    }
}
