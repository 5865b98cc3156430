/*
 * Button positions, with UNSET meaning no position chosen.
 */
package cn.welviren.customer.util.dialog

enum class DialogButtonType {
    UNSET,
    LEFT,
    RIGHT
}
