package cn.welviren.customer.util.dialog;

import android.view.View;

/**
 * Callback for choosing an item from a common dialog's list.
 */
public interface ICommonDialogListListener {
    /**
     * 列表 items 选中回调
     *
     * @param view     ItemView
     * @param pos      内容位置
     * @param listData 列表数据
     */
    void onSelectItem(View view, int pos, Object listData);
}
