/*
 * Four plain constants, GIF, NOR, LONG and MP4, with no fields or methods.
 */
package cn.welviren.customer.bean;

public enum LddImgMimeType {
    GIF,
    NOR,
    LONG,
    MP4
}
