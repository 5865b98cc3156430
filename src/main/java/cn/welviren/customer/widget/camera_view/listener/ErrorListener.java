package cn.welviren.customer.widget.camera_view.listener;

/**
 * Told when the camera cannot be used.
 */
public interface ErrorListener {

    /** The camera could not be opened or failed while in use. */
    void onError();

    /** Recording needs the microphone and its permission is missing. */
    void AudioPermissionError();
}
