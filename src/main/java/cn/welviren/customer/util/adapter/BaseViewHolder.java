/*
 * Abstract holder type that the adapters in this package create and bind.
 */
package cn.welviren.customer.util.adapter;

import android.view.View;

public abstract class BaseViewHolder extends BaseRVAdapterViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
