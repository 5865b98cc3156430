/*
 * Shows a list of strings in a bottom sheet that is sized to the screen height minus the status
 * bar. data() inflates the list layout, builds the adapter and sets the content, so it must run
 * before listener(), which throws without an adapter, and before play(), which logs and returns
 * without one. An item click reports its position and then dismisses the sheet. play() acts as a
 * toggle: it dismisses a showing sheet, and otherwise shows it only when the context is an
 * Activity.
 */
package cn.welviren.customer.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welviren.customer.R;
import cn.welviren.customer.ui.mine.adapter.PwBtmListAdapter;
import cn.welviren.customer.util.CSLogger;
import cn.welviren.customer.util.CSToast;
import cn.welviren.customer.util.StatusBarUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Arrays;
import java.util.List;

public class GzDialogBottomSheet extends BottomSheetDialog
{
    private final static String TAG = "GzDialogBottomSheet";
    private int data_size = 0; //数据大小
    private Context activity; //上下文
    private PwBtmListAdapter btmListAdapter; //适配器
    private static GzDialogBottomSheet dialog; //dialog
    private int screenHeight;

    public GzDialogBottomSheet(Context context)
    {
        super(context);

        this.activity = context;
        // The screen height is read once here and used when the window is sized in onCreate.
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public static GzDialogBottomSheet attach(Context context)
    {
        // data() calls setContentView on the returned instance itself, so no reference to the
        // sheet is kept here.
        GzDialogBottomSheet dialog = new GzDialogBottomSheet(context);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int statusHeight = StatusBarUtil.getStatusBarHeight(getContext());
        int dialogHeight = screenHeight - statusHeight;
        Window win = this.getWindow();
        if (win != null)
        {
            // For example, a 2340px screen with an 80px status bar gives a 2260px sheet; a
            // computed height of 0 falls back to match-parent.
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : dialogHeight);
        }
    }

    public GzDialogBottomSheet data(final List<String> list)
    {
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_pw_bottom_list, null);
        RecyclerView listView = v.findViewById(R.id.layout_pwbottomlist_listview);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        // A null or empty list throws, so the sheet is never built with nothing in it.
        if (list != null && !list.isEmpty())
        {
            data_size = list.size();
            listView.setAdapter(btmListAdapter = new PwBtmListAdapter(activity, list));
        } else
            throw new IllegalArgumentException("List cannot be Empty !!!");

        this.setContentView(v);
        //底部背景透明化
        Window win = this.getWindow();
        if (win != null)
        {
            // The material bottom sheet container only exists after setContentView; making it
            // transparent lets the layout's own background show.
            View bottomSheet = win.findViewById(R.id.design_bottom_sheet);
            bottomSheet.setBackgroundResource(android.R.color.transparent);
        }
        return this;
    }

    public GzDialogBottomSheet data(final String... list)
    {
        // A null array is ignored and leaves any earlier data in place.
        if (list == null) return this;
        return data(Arrays.asList(list));
    }


    //列表项点击监听
    public GzDialogBottomSheet listener(final OnItemClickListener listener)
    {
        if (btmListAdapter == null)
            throw new NullPointerException("RecyclerAdapter must be not null!!!");
        btmListAdapter.setOnClickItemListener(pos ->
        {
            // Positions at or beyond the data size are not reported, but the sheet still closes.
            if (pos < data_size)
                if (listener != null)
                    listener.onClickItem(pos);
            dismiss();
        });
        return this;
    }

    public void play()
    {
        if (btmListAdapter == null)
        {
            CSLogger.INSTANCE.e(this, "play 显示底部弹框异常  没有填充list.adapter");
            return;
        }
        // An adapter whose data is empty shows a toast and closes the sheet instead of showing it.
        if (btmListAdapter.getData() == null || btmListAdapter.getData().isEmpty())
        {
            CSToast.INSTANCE.t(getContext(), "数据为空!", false);
            dismiss();
            return;
        }
        if (isShowing())
            dismiss();
        else if (activity instanceof Activity)
            this.show();
    }

    public Context getActivity()
    {
        return activity;
    }

    public interface OnItemClickListener
    {
        void onClickItem(int position);
    }
}
