/*
 * Callback for a failed location request, given the error and an integer status code.
 */
package cn.welviren.customer.util.loc;

public interface ICSLocFailedCallback {
    void onLocFailed(Throwable t, int statusCode);
}
