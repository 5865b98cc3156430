/*
 * Callback given the clicked view, its position and an untyped Object.
 */
package cn.welviren.customer.util.dialog;

import android.view.View;

/**
 * 菜单item 点击回调
 */
public interface IMenuExpandClickListener {
    void onClickItem(View v, int pos, Object obj);
}
