/*
 * Generic single-layout RecyclerView adapter: every row is inflated from one layout id into a
 * UnicoViewsHolder, and a subclass fills it in convert with the list item at that position.
 * Binding attaches an item-click listener that forwards to the two overridable itemClickObtain
 * hooks, unless isItemClickAvailable returns false. The list is held by reference and replaced
 * through setList, which refreshes every row. resString, resColor and rdr read resources through
 * the stored context.
 */
package cn.welviren.customer.util.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import java.util.List;

/**
 * RecyclerVIew 的一般适配器
 * <p>
 * 使用方式：
 * <p>继承此类，并实现 convert 方法
 * <p>通常是内部录取（static/final），设定传入的 javabean
 * <p>{@link #convert(UnicoViewsHolder, T, int, List)}
 * <p>{@link #setList(List)} 更新列表
 **/
public abstract class UnicoRecyAdapter<T> extends BaseRecyclerViewAdapter {

    protected List<T> list;
    public Context context;
    /**
     * Built once from the constructor's context and reused for every row that is created.
     */
    private LayoutInflater inflater;
    private int layoutId;

    public UnicoRecyAdapter(Context context, List<T> list, int layoutId) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    @Override
    public UnicoViewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while parent still supplies
        // the layout params for the root's sizes.
        View view = inflater.inflate(layoutId, parent, false);
        return new UnicoViewsHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView calls this payload overload directly, and holders of any other type are
        // left unbound.
        if (holder instanceof UnicoViewsHolder) {
            final T t = this.list.get(position);
            // The listener captures the item and position at bind time, and the two-argument hook
            // runs before the holder variant. The listener is set before convert, so a listener
            // that convert puts on itemView replaces it.
            if (isItemClickAvailable()) {
                holder.itemView.setOnClickListener(v -> {
                    itemClickObtain(v, t, position);
                    itemClickObtain((UnicoViewsHolder) holder, v, t, position);
                });
            }
            convert((UnicoViewsHolder) holder, t, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Passes null payloads, so convert must accept a null pal as well as a list.
        onBindViewHolder(holder, position, null);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no bind reads from it.
        return list == null ? 0 : list.size();
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> nl) {
        // The reference is swapped rather than copied, and every row is rebound; edits made
        // through getList need their own notify call.
        this.list = nl;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * 绑定数据
     *
     * @param holder ViewsHolder
     * @param item   数据 item
     * @param i      pos
     */
    public abstract void convert(UnicoViewsHolder holder, T item, int i, List<Object> pal);

    /**
     * 是否可被点击，如果是，就不需要在 convert 方法中对 itemView 进行 ClickListener 操作了
     */
    protected boolean isItemClickAvailable() {
        return true;
    }

    /**
     * [重写可见]
     * <p>当 itemView 被点击时
     * <p>注意：bean 是在内部（类或方法）生成的 static/final 数据
     * <p>     干扰引用包持的处理（Memory Leaks），必须要是 static/final 态
     */
    protected void itemClickObtain(View v, T bean, int position) {
    }

    /**
     * [重写可见]
     * <p>当 itemView 被点击时
     * <p>注意：bean 是在内部（类或方法）生成的 static/final 数据
     * <p>     干扰引用包持的处理（Memory Leaks），必须要是 static/final 态
     */
    protected void itemClickObtain(UnicoViewsHolder holder, View v, T bean, int position) {
    }

    protected String resString(int resId) {
        return context.getResources().getString(resId);
    }

    protected int resColor(int resId) {
        return context.getResources().getColor(resId);
    }

    protected Drawable rdr(int res) {
        try {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), res, null);
            // Bounds are set to the intrinsic size, which TextView.setCompoundDrawables needs in
            // order to draw it. Any exception, such as an unknown id or a null drawable, yields
            // null.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        } catch (Exception ex) {
            return null;
        }
    }

}
