/*
 * Single no-argument method, so implementations receive no dialog reference.
 */
package cn.welviren.customer.util.dialog;

/**
 * 对话框关闭后回调
 */

public interface IDialogDismissListener {
    void onIDismiss();
}
