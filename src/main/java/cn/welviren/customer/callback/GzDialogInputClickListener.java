package cn.welviren.customer.callback;

/**
 * The confirm button of a dialog with an input was clicked, with the text entered.
 */
public interface GzDialogInputClickListener {
    void onClickOk(String input);
}
