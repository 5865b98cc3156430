package cn.welviren.customer.callback;

import android.app.Dialog;
import android.view.View;

/**
 * A button of the standard dialogs was clicked; the dialog is passed so the listener can dismiss it.
 */
public interface GzDialogClickListener {
    void onClick(Dialog dialog, View v);
}
