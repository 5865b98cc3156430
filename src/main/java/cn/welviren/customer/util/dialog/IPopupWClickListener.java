package cn.welviren.customer.util.dialog;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Passes the PopupWindow itself, so the handler can act on it, for example to dismiss it.
 */
public interface IPopupWClickListener {
    /**
     * PopupWindow 点击回调
     *
     * @param pw  PopupWindow
     * @param v   view
     * @param obj 任意.有的有，有的无,也有可能是数据
     */
    void onClickLeft(PopupWindow pw, View v, Object obj);
}
