/*
 * Single-method callback for the end of a location request, carrying no result.
 */
package cn.welviren.customer.util.loc;

public interface ICSLocCompleted {
    /**
     * 请求完成了，无论定位是否成功
     */
    void onLocCompleted();
}
