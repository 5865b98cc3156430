/*
 * A popup menu of text rows, shown below an anchor view near the right screen edge. The
 * constructor builds a FrameLayout holding a RecyclerView whose adapter reads the public menus
 * list. data and otherData replace that list and set the popup width. Tapping a row passes its
 * index to the listener and dismisses the popup. show toggles, so calling it while open closes it.
 */
package cn.welviren.customer.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welviren.customer.R;
import cn.welviren.customer.util.adapter.UnicoRecyAdapter;
import cn.welviren.customer.util.adapter.UnicoViewsHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态首页menu选择
 */
public class Pw4MomentsIndex extends PopupWindow {

    private static final String TAG = "Pw4MomentsIndex";

    private final UnicoRecyAdapter<String> adapter;
    /**
     * Shared with the adapter. Changing it directly needs notifyDataSetChanged before rows update.
     */
    public List<String> menus;

    private FrameLayout root;
    /**
     * Read when rows bind, so txtSize and txtColor only affect rows bound later; set them before
     * data.
     */
    private int colorText = 0;
    private float textSize = 0;
    private OnPwItemClickListener listener;
    private int widthPixels;

    public Pw4MomentsIndex(Context context) {
        super(context);
        colorText = context.getResources().getColor(R.color.color_white);
        // Treated as sp, both by TextView.setTextSize and by otherData's sp2px.
        textSize = 15f;
        menus = new ArrayList<>();
        widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        root = new FrameLayout(context);
        root.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        root.setBackgroundResource(R.mipmap.icon_moments_list_more_pw_bg);
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setHasFixedSize(true);
        adapter = new UnicoRecyAdapter<String>(context, menus, R.layout.item_simple_list_horizontal_height_50) {
            @Override
            public void convert(UnicoViewsHolder holder, String item, int position, List payloads) {
                LinearLayout ll = (LinearLayout) holder.getView(R.id.item_simple_list_h_root);
                ViewGroup.LayoutParams params = ll.getLayoutParams();
                // Rows are forced to 30dp high, whatever the item layout declares.
                params.height = ViewUtils.INSTANCE.dp2px(context, 30f);
                ll.setLayoutParams(params);
                ll.setBackgroundColor(Color.TRANSPARENT);
                TextView tv = (TextView) holder.getView(R.id.item_simple_list_h_tv_0);
                tv.setGravity(Gravity.CENTER);
                tv.setText(item);
                tv.setTextSize(textSize);
                tv.setTextColor(colorText);
                // The divider is hidden only on the last row, counted by the adapter's list.
                holder.getView(R.id.item_simple_list_h_line).setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            protected void itemClickObtain(View rootView, String item, int position) {
                super.itemClickObtain(rootView, item, position);
                if (listener != null) listener.onItemClick(position);
                // The listener is told first, then the popup closes itself.
                dismiss();
            }
        };
        rv.setAdapter(adapter);
        root.addView(rv);
        setContentView(root);

        // Width is left for data or otherData to set.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        update();
        // With a background drawable set, plus focusable and outside-touchable, a tap outside or
        // the back key dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);

    }

    public static Pw4MomentsIndex attach(Context context) {
        return new Pw4MomentsIndex(context);
    }

    /**
     * 设置数据
     *
     * @param datas
     */
    public Pw4MomentsIndex data(List<String> datas) {
        boolean isLong = false;
        for (String title : datas) {
            // Any title of 4 or more characters selects the wider size: ["Edit","Del"] gives
            // 125dp, ["Add","Del"] gives 110dp.
            if (title.length() >= 4) {
                isLong = true;
                break;
            }
        }
        int w = ViewUtils.INSTANCE.dp2px(getContentView().getContext(), isLong ? 125 : 110);
        setWidth(w);
        menus.clear();
        menus.addAll(datas);
        adapter.notifyDataSetChanged();
        return this;
    }

    /**
     * 按最长文字宽度设置数据
     *
     * @param datas
     * @return
     */
    public Pw4MomentsIndex otherData(List<String> datas) {
        // A null or empty list leaves the menu and width unchanged.
        if (datas != null && !datas.isEmpty()) {
            TextPaint paint = new TextPaint();
            paint.setTextSize(ViewUtils.INSTANCE.sp2px(root.getContext(), textSize));
            float maxW = 0;
            for (String data : datas) {
                float measureTextWidth = paint.measureText(data);
                if (measureTextWidth > maxW) {
                    maxW = measureTextWidth;
                }
            }

            // 18dp of padding on each side. At density 3 with the widest text at 120px, the width
            // is 120 + 108 = 228px.
            int paddingW = ViewUtils.INSTANCE.dp2px(root.getContext(), 18f * 2);
            int w = (int) maxW + paddingW;
            setWidth(w);
            menus.clear();
            menus.addAll(datas);
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    public Pw4MomentsIndex data(String... menu) {
        return data(Arrays.asList(menu));
    }

    public Pw4MomentsIndex txtSize(float textSp) {
        textSize = textSp;
        return this;
    }

    public Pw4MomentsIndex txtColor(int color) {
        colorText = color;
        return this;
    }

    public Pw4MomentsIndex listener(OnPwItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(View parent) {
        if (!isShowing()) {
            int[] locations = new int[2];
            parent.getLocationOnScreen(locations);
            // Places the popup's right edge 18dp from the screen's right edge. On a 1080px screen
            // at density 3 with a 330px popup, x = 1080 - 54 - 330 = 696, and y sits just below
            // the anchor's bottom.
            int w = widthPixels - ViewUtils.INSTANCE.dp2px(parent.getContext(), 18f) - getWidth();
            showAtLocation(parent, Gravity.NO_GRAVITY, w, locations[1] + parent.getHeight());
        } else {
            // Calling show while the popup is open closes it instead.
            dismiss();
        }
    }

    /**
     * item 点击监听
     */
    public interface OnPwItemClickListener {

        /**
         * 子控件点击
         *
         * @param position
         */
        void onItemClick(int position);

    }


}
