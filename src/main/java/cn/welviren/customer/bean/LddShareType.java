/*
 * Three plain constants, WECHAT, WECHAT_MOMENT and SAVE_LOCAL, with no fields or methods.
 */
package cn.welviren.customer.bean;

public enum LddShareType {
    WECHAT,
    WECHAT_MOMENT,
    SAVE_LOCAL
}
