/*
 * Adapter that shows each string of data and then one extra bold cancel row. onBindViewHolder
 * picks each content row's background from its position, so the content block gets rounded outer
 * corners, and it sets the height of that row's split view. Clicks on any row, including the
 * cancel row, reach the registered IBtmClickItemListener as the adapter position. The cancel row
 * is reported as data.size().
 */
package cn.welviren.customer.ui.mine.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welviren.customer.R;
import cn.welviren.customer.util.CSSysUtil;

import java.util.List;

public class PwBtmListAdapter extends RecyclerView.Adapter<PwBtmListAdapter.BtmConViewHolder>
{
    private static final String TAG = "PwBtmListAdapter";

    private Context context;
    private List<String> data;
    private LayoutInflater inflater;
    /**
     * Read at click time, so a listener set after binding still receives clicks; while it is null,
     * clicks are ignored.
     */
    private IBtmClickItemListener listener;

    public List<String> getData()
    {
        return data;
    }

    public PwBtmListAdapter(Context context, List<String> data)
    {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BtmConViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new BtmConViewHolder(inflater.inflate(R.layout.item_pw_bottom_list, parent, false));
    }

    @Override
    public void onBindViewHolder(BtmConViewHolder holder, final int position)
    {
        // The cancel row sits at index data.size(), or at 0 when data is null. With null data it
        // is the only row, so the else branch never reads null data.
        if (position == (data == null ? 0 : data.size()))
        {
            //最后一个是cancel按钮
            holder.textView.setText("取消");
            holder.textView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.textView.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_all_soild_white));
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_moment_user_index_theme_dark_txt));
        }
        else
        {
            //分割线高度
            int splitHeightDp = 1;
            Drawable itemBack;

            //其它内容
            if (position == data.size() - 1)
            {
                splitHeightDp = CSSysUtil.dp2px(context, 10.0F);

                // The last row of several rounds only its bottom corners. A single row is both
                // first and last, and because this branch is checked before position 0, it rounds
                // all four corners.
                if (data.size() > 1)
                    itemBack = context.getResources().getDrawable(R.drawable.shape_corner_bottom_soild_white);
                else
                    itemBack = context.getResources().getDrawable(R.drawable.shape_corner_all_soild_white);
            }
            else if (position == 0)
            {
                itemBack = context.getResources().getDrawable(R.drawable.shape_corner_top_soild_white);
            }
            else
            {
                // Middle rows are flat, so neighbouring rows form one block between the rounded
                // ends.
                itemBack = new ColorDrawable(context.getResources().getColor(R.color.color_white_alpha_700));
            }

            //设置分割线
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.split.getLayoutParams();
            lp.height = splitHeightDp;
            holder.split.setLayoutParams(lp);

            String content = data.get(position);
            holder.textView.setTypeface(Typeface.DEFAULT);
            holder.textView.setBackground(itemBack);
            holder.textView.setText(content);
            holder.textView.setTextColor(context.getResources().getColor(R.color.black_alpha_p20));
        }

        holder.itemView.setOnClickListener(view ->
        {
            if (listener != null)
                listener.onCilckItem(position);
        });

    }

    @Override
    public int getItemCount()
    {
        // One more than the data size, for the cancel row: three strings give content rows 0 to 2
        // plus cancel at 3.
        return (data == null ? 0 : data.size()) + 1;
    }


    class BtmConViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView;
        View split;

        BtmConViewHolder(View itemView)
        {
            super(itemView);

            textView = itemView.findViewById(R.id.item_pw_btm_tv_content);
            split = itemView.findViewById(R.id.item_pw_btm_split_line);
        }
    }

    public void setOnClickItemListener(IBtmClickItemListener listener)
    {
        this.listener = listener;
    }

    public interface IBtmClickItemListener
    {
        void onCilckItem(int position);
    }

}
