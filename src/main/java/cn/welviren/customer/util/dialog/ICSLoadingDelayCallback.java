/*
 * Single-method callback invoked with no arguments when a delay completes.
 */
package cn.welviren.customer.util.dialog;

public interface ICSLoadingDelayCallback {
    void onDelayCompleted();
}
