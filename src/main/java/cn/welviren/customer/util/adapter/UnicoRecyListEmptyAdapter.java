/*
 * RecyclerView adapter whose rows are either list items or an empty view, chosen per position by
 * the subclass through itemViewType. A type of -1 builds a VhEmpty around the FrameLayout from
 * emptyView, and any other type inflates layoutId into a UnicoViewsHolder. Only the latter is
 * passed to convert and given an item-click listener. Rows are counted from the list alone, so an
 * empty view can appear only at a position that exists in the list.
 */
package cn.welviren.customer.util.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;

import java.util.List;

public abstract class UnicoRecyListEmptyAdapter<T> extends BaseRecyclerViewAdapter {

    private final static String TAG = "FmCouponDetailAdapter";

    /**
     * 空视图 type
     */
    private int LAYOUT_TYPE_$_EMPTY = -1;

    protected List<T> list;
    private int layoutId;
    protected Context context;

    public UnicoRecyListEmptyAdapter(Context c, List<T> l, int layoutId) {
        list = l;
        context = c;
        this.layoutId = layoutId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == LAYOUT_TYPE_$_EMPTY ? new VhEmpty(emptyView(context)) : new UnicoViewsHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int pos) {
        // Passes null payloads, so convert receives null here and RecyclerView's own list on the
        // payload path.
        onBindViewHolder(holder, pos, null);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int pos, List pal) {
        // VhEmpty holders are skipped, so convert never sees the empty view.
        if (holder instanceof UnicoViewsHolder) {
            T t = list.get(pos);

            // convert runs before the click listener is set, so any listener that convert puts on
            // itemView is replaced. The listener captures the item and position at bind time.
            convert((UnicoViewsHolder) holder, t, pos, pal);
            holder.itemView.setOnClickListener(v -> {
                itemClickObtain((UnicoViewsHolder) holder, v, t, pos);
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * 空视图/item 绑定数据
     *
     * @param holder VeiwHolder
     * @param pal    payload
     */
    protected abstract void convert(UnicoViewsHolder holder, T t, int pos, List<Object> pal);

    /**
     * 空视图（大多数情景下应该为列表视图）
     *
     * @param c Context
     */
    protected abstract FrameLayout emptyView(Context c);

    /**
     * @param position 位置
     *                 1 覆写此方法，并返回 LAYOUT_TYPE_$_EMPTY 表示显示空视图
     *                 2 此时，请在 {@link #emptyView} 中实现空视图 {@link View}
     */
    protected abstract int itemViewType(int position);

    @Override
    public int getItemViewType(int position) {
        // Delegates to the abstract itemViewType, so subclasses choose between an item row and the
        // -1 empty view.
        return itemViewType(position);
    }

    /**
     * Holder for the empty view; it carries no binding and gets no click listener.
     */
    public class VhEmpty extends BaseViewHolder {
        public VhEmpty(View itemView) {
            super(itemView);
        }
    }


    protected String resString(int res) {
        return context.getResources().getString(res);
    }

    protected int resColor(int res) {
        return context.getResources().getColor(res);
    }

    protected Drawable rdr(int res) {
        try {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), res, null);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        } catch (Exception ex) {
            return null;
        }
    }

    public List<T> getList() {
        return list;
    }

    /**
     * [重写可见]
     * <p>当 itemView 被点击时
     * <p>注意：bean 是在内部（类或方法）生成的 static/final 数据
     * <p>     干扰引用包持的处理（Memory Leaks），必须要是 static/final 态
     */
    protected void itemClickObtain(UnicoViewsHolder holder, View v, T bean, int position) {
    }
}
