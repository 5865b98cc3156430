/*
 * Single-method listener that receives the changed value as a float.
 */
package cn.welviren.customer.util.callback;

/**
 * 预约计费改变回调
 */
public interface IPOrderCountChangeListener {

    void onCountChange(float changed);

}
