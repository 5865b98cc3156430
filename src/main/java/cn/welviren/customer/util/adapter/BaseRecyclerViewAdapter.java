/*
 * Common abstract base for RecyclerView adapters whose rows are BaseViewHolder items.
 */
package cn.welviren.customer.util.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
}
