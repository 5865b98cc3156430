/*
 * Callback given the dialog, the clicked view and an untyped extra Object.
 */
package cn.welviren.customer.util.dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * 右按钮点击，任意布局，left|right
 */
public interface IDialogClickRightBtnListener {
    void onClickRight(DialogFragment dialog, View v, Object obj);
}
