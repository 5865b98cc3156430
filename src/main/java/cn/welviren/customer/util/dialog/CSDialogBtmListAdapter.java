/*
 * Adapter for a bottom list dialog that shows one row per string in data, followed by an extra
 * cancel row. Each row's background is chosen by position so the entries read as one rounded
 * block, with a thicker gap above the cancel row. A click reports the position and the row's text
 * to an optional IBtmClickItemListener, and the cancel row reports the localized cancel string.
 */
package cn.welviren.customer.util.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.welviren.customer.R;
import cn.welviren.customer.util.CSSysUtil;

import java.util.List;

public class CSDialogBtmListAdapter extends RecyclerView.Adapter<CSDialogBtmListAdapter.BtmConViewHolder> {


    private final Context context;
    private final List<String> data;
    private final LayoutInflater inflater;
    private IBtmClickItemListener listener;

    public CSDialogBtmListAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    public List<String> getData() {
        return data;
    }

    @Override
    public BtmConViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_cs_dialog_btn_list, parent, false);
        return new BtmConViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BtmConViewHolder holder, final int pos) {
        Drawable btnBg = null;

        // The row after the last data entry is the cancel row; with empty data it is the only row,
        // at position 0.
        if (pos == data.size()) {
            holder.textView.setText(context.getResources().getString(R.string.btn_cancel));
            holder.textView.setBackgroundResource(R.drawable.shape_corner5_solid_ffffff);
            holder.textView.setTextColor(context.getResources().getColor(R.color.grey_8d8b93));
        } else {
            // Worked case with three entries: position 0 gets a top-rounded shape, 1 a plain white
            // ColorDrawable, 2 a bottom-rounded shape with a 10dp gap under it, and 3 is cancel.
            // The last-entry test comes before pos == 0, so a single entry gets a fully rounded
            // shape.
            int bottomSplit = 1;

            //列表最后一个item，多出一截分隔度
            if (pos == data.size() - 1) {
                // Layout-param heights are in pixels, so 10dp is converted, while other rows keep
                // a 1px split.
                bottomSplit = CSSysUtil.dp2px(context, 10.0F);
                if (data.size() <= 1) {
                    btnBg = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_corner5_solid_ffffff, null);
                } else {
                    btnBg = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_corner5_bottom_solid_ffffff, null);
                }
            }
            //列表第一个item + 通用底色
            else {
                if (pos == 0) {
                    btnBg = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_corner5_top_solid_ffffff, null);
                } else {
                    btnBg = new ColorDrawable(context.getResources().getColor(R.color.color_white));
                }
            }

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.split.getLayoutParams();
            mlp.height = bottomSplit;
            holder.split.setLayoutParams(mlp);

            // Reset on every bind, since RecyclerView reuses holders between rows.
            holder.textView.setTypeface(Typeface.DEFAULT);//去掉粗体

            holder.textView.setBackground(btnBg);
            String content = data.get(pos);
            holder.textView.setText(content);
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_0c0c0c));
        }

        // The listener is looked up at click time, so it may be set after binding; pos is the
        // position captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickItem(pos, pos == data.size()
                        ? context.getResources().getString(R.string.btn_cancel)
                        : data.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one row for the cancel button, e.g. two entries give three rows.
        return (data == null ? 0 : data.size()) + 1;// + cancel btn
    }


    static class BtmConViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        View split;

        BtmConViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_pw_btm_tv_content);
            split = itemView.findViewById(R.id.item_pw_btm_split_line);
        }
    }


    public void setOnClickItemListener(IBtmClickItemListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the row position and its text, which is the cancel string for the last row.
     */
    public interface IBtmClickItemListener {
        void onClickItem(int i, String content);
    }


    /**
     * 右按钮点击监听
     */
    public interface IDialogClickRightBtnListener {
        void onClickRight(DialogFragment dialog, View v, Object obj);
    }
}
