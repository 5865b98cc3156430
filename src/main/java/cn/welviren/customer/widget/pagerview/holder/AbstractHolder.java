/*
 * Base RecyclerView holder: child views are found once in initView, then filled per item in
 * bindView.
 */
package cn.welviren.customer.widget.pagerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractHolder<T> extends RecyclerView.ViewHolder {

    public AbstractHolder(View itemView) {
        super(itemView);
        // Runs before subclass field initializers, so initView cannot rely on them.
        initView(itemView);
    }

    /**
     * 初始化view
     */
    protected abstract void initView(View itemView);

    /**
     * 绑定数据
     */
    public abstract void bindView(RecyclerView.ViewHolder data, T item, int pos);

}
