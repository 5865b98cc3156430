/*
 * General-purpose holder that looks up child views by id on demand and offers chained setters for
 * text and images.
 */
package cn.welviren.customer.util.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 万能 RecyclerView ViewHolder
 **/
public class UnicoViewsHolder extends BaseViewHolder {

    private View contentView;

    public UnicoViewsHolder(View itemView) {
        super(itemView);
        this.contentView = itemView;
        // Tagging the item view with its holder lets code that has only the view reach the holder
        // via getTag.
        itemView.setTag(this);
    }

    /**
     * The return type is inferred from the caller's variable, so a mismatched view type fails with
     * ClassCastException there. The lookup runs again on every call.
     */
    public <R extends View> R getView(int resId) {
        return this.contentView.findViewById(resId);
    }

    public UnicoViewsHolder setTvTxt(int viewId, CharSequence txt) {
        TextView t = getView(viewId);
        t.setText(txt);
        return this;
    }

    public UnicoViewsHolder setTvTxt(int viewId, int txt) {
        TextView t = getView(viewId);
        // String.valueOf keeps the int from being read as a string resource id, e.g. 5 shows "5".
        t.setText(String.valueOf(txt));
        return this;
    }

    public UnicoViewsHolder setImage(int viewId, String path) {
        ImageView iv = getView(viewId);
        return this;
    }


    public UnicoViewsHolder setImage(int viewId, int imgRes) {
        ImageView iv = getView(viewId);
        iv.setImageResource(imgRes);
        return this;
    }

}
