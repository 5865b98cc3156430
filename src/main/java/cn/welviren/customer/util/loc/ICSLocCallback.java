/*
 * Callback that receives a CSLocResult once a location request returns.
 */
package cn.welviren.customer.util.loc;

/**
 * describe: 请求位置后的回调
 */
public interface ICSLocCallback {
    void onLocBack(CSLocResult locResult);
}
