package cn.welviren.customer.callback;

import android.widget.TextView;

/**
 * Lets the caller style the message view of a standard dialog once its text is set.
 */
public interface GzNorDialogMsgViewListener {
    void onMsg(TextView message);
}
