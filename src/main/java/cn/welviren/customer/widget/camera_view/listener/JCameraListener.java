package cn.welviren.customer.widget.camera_view.listener;

import android.graphics.Bitmap;

/**
 * Receives what the camera view took.
 */
public interface JCameraListener {

    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
