/*
 * Single-method callback handed the exception when a picture fails to load.
 */
package cn.welviren.customer.util.callback;

public interface IPicLoadFailedCallback {
    void onLoadFailed(Exception e);
}
