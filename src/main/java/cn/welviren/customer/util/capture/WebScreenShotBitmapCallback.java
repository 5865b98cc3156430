/*
 * Single-method callback that receives a captured screenshot as a Bitmap.
 */
package cn.welviren.customer.util.capture;

import android.graphics.Bitmap;

public interface WebScreenShotBitmapCallback {
    void screenShot(Bitmap bitmap);
}
