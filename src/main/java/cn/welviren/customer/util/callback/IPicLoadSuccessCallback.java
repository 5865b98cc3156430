/*
 * Single-method callback handed the loaded Drawable once a picture load succeeds.
 */
package cn.welviren.customer.util.callback;

import android.graphics.drawable.Drawable;

public interface IPicLoadSuccessCallback {
    void onLoadSuccess(Drawable drawable);
}
